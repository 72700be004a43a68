/*
 * Shows a list of accounts passed in as a JSON array and returns the tapped one to the caller as
 * JSON. onCreate deserializes the extra into accountInfos, which the list adapter and the click
 * handler share by index. A tap finishes with RESULT_OK and the chosen entry as an extra. The
 * cancel button also finishes with RESULT_OK, but with no extra, which the caller reads as no
 * choice.
 */
package com.qualevik.fido.client.sdk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.qualevik.fido.client.sdk.model.AccountInfo;
import com.qualevik.fidosdklib.R;
import com.google.gson.Gson;

import decoder.StringDecoder;

public class ChooseAccountActivity extends BaseUIActivity {
	
	// Assigned at class initialisation by StringDecoder.init
	public static final String EXTRA_CHOSEN_USER_ACCOUNT = null;
	public static final String EXTRA_USER_ACCOUNT_INFOS = null;
	
	public AccountInfo[] accountInfos;
	
	public Gson gson = new Gson();

	static {
		StringDecoder.init(ChooseAccountActivity.class, 342);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_account);
		this.setFinishOnTouchOutside(false);
		
		// The sender must use the same key; UserAccountChooser puts the JSON under the same
		// decoded key, 15565.
		String asJson = getIntent().getExtras().getString(StringDecoder.decode(15565));
		accountInfos = gson.fromJson(asJson, AccountInfo[].class);

		ListView lv = (ListView)findViewById(R.id.list_view_user_accounts);
		AccountInfoAdapter accountInfoAdapter = new AccountInfoAdapter(this, accountInfos);
		lv.setAdapter(accountInfoAdapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				Intent data = new Intent();
				// The position indexes accountInfos directly because the adapter was built from
				// the same array, so row 2 returns accountInfos[2].
				String accountInfoAsJson = gson.toJson(accountInfos[position]);
				data.putExtra(StringDecoder.decode(1767), accountInfoAsJson);
				setResult(RESULT_OK, data);
				finish();
			}
		});
		
		Button cancelButton = (Button)this.findViewById(R.id.choose_user_account_cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				returnEmptyResult();
			}
		});
	}

	private void returnEmptyResult() {
		Intent data = new Intent();
		setResult(RESULT_OK, data);
		finish();
	}

    /**
     * Back presses are ignored and outside touches are disabled above, so the screen closes only
     * by choosing or cancelling.
     */
    @Override
    public void onBackPressed() {
        // Do nothing
    }
}
