/*
 * Lets the user pick one set of authenticators and returns the AAIDs of that set. onCreate reads a
 * JSON array of AAID arrays, and toAuthenticatorSets looks each AAID up in AuthenticatorRegistry
 * to build authenticatorSets. The adapter shows one row per set, and a tap runs extractAaids on
 * that row and finishes with RESULT_OK carrying the String[] extra. Cancel finishes with RESULT_OK
 * and an empty Intent, so callers must treat a missing extra as no selection.
 */
package com.qualevik.fido.client.sdk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.brilalix.sail.uaf3.AuthenticatorRegistry;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fidosdklib.R;
import com.google.gson.Gson;

import decoder.StringDecoder;

public class ChooseAuthenticatorActivity extends BaseUIActivity {
	
	// Assigned at class initialisation by StringDecoder.init
	public static final String EXTRA_CHOSEN_AUTHENTICATOR_SET = null;
	public static final String EXTRA_AUTHENTICATOR_SETS = null;
	
	public Gson gson = new Gson();
	
	public Authenticator[][] authenticatorSets;

	static {
		StringDecoder.init(ChooseAuthenticatorActivity.class, 375);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_authenticator);
		this.setFinishOnTouchOutside(false);
		
		// The JSON is read as nested string arrays, e.g. [["a1","a2"],["b1"]], one inner array per
		// selectable set.
		String asJson = getIntent().getExtras().getString(StringDecoder.decode(2858));
		String[][] asArrayOfArrayOfString = gson.fromJson(asJson, String[][].class);
		authenticatorSets = toAuthenticatorSets(asArrayOfArrayOfString);

		ListView lv = (ListView)findViewById(R.id.list_view_authenticatorsets);
		AuthenticatorSetAdapter authenticatorSetAdapter = new AuthenticatorSetAdapter(this, authenticatorSets);
		lv.setAdapter(authenticatorSetAdapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Intent data = new Intent();

				String[] aaids = extractAaids(authenticatorSets[position]);
				data.putExtra(StringDecoder.decode(14566), aaids);

				setResult(RESULT_OK, data);
				finish();
			}

		});
		
		Button cancelButton = (Button)this.findViewById(R.id.choose_authenticator_cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				returnEmptyResult();
			}
		});
	}

	/**
	 * Maps a set back to its AAIDs in the same order, so a set built from ["a1","a2"] yields
	 * ["a1","a2"] again; an empty set yields an empty array.
	 */
	public final String[] extractAaids(Authenticator[] authenticatorSet) {
		String[] aaids = new String[authenticatorSet.length];
		for (int i=0 ; i < authenticatorSet.length ; i++) {
			Authenticator authenticator = authenticatorSet[i];
			String aaid = authenticator.getAaid();
			aaids[i] = aaid;
		}
		return aaids;
	}

	private void returnEmptyResult() {
		Intent data = new Intent();
		setResult(RESULT_OK, data);
		finish();
	}
	
	/**
	 * Keeps the jagged shape of the input: for [["a1","a2"],["b1"]] the result has rows of length
	 * 2 and 1, each cell holding whatever the registry returns for that AAID.
	 */
	public final Authenticator[][] toAuthenticatorSets(String[][] aaidSets) {
		int length = aaidSets.length;
		Authenticator[][] results = new Authenticator[length][];
		for (int i=0 ; i<length ; i++) {
			results[i] = new Authenticator[aaidSets[i].length];
			for (int j=0 ; j < aaidSets[i].length ; j++) {
				results[i][j] = AuthenticatorRegistry.getInstance().getAuthenticator(aaidSets[i][j]);
			}
		}
		return results;
	}

    /**
     * Back is ignored, so the only exits are a row tap or the cancel button.
     */
    @Override
    public void onBackPressed() {
        // Do nothing
    }
}
