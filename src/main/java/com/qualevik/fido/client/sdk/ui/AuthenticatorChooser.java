/*
 * Lets the user pick one set of authenticators. A single set is returned at once; otherwise the
 * sets become AAID arrays, serialised to JSON with Gson and shown by ChooseAuthenticatorActivity.
 * The callback is held between chooseAuthenticator and processActivityResult, which the host
 * activity must forward its results to, and the chosen AAIDs are looked up in
 * AuthenticatorRegistry to rebuild the metadata.
 */
package com.qualevik.fido.client.sdk.ui;

import android.app.Activity;
import android.content.Intent;

import com.brilalix.sail.fido3.FidoSdkContext;
import com.brilalix.sail.uaf3.AuthenticatorRegistry;
import com.qualevik.fido.client.sdk.core.IChooseAuthenticator;
import com.qualevik.fido.client.sdk.core.IChooseAuthenticatorCallback;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fidosdklib.R;
import com.google.gson.Gson;

import strings.StringDecoder;

/**
 * Default implementation of the {@link IChooseAuthenticator} UI interface. A Matching Authenticators
 * object containing AAID sets (i.e. an array of arrays) is converted to JSON and passed into an intent
 * that launches an async Activity. The chosen AAID set is returned via processActivityResult().
 * 
 */
public class AuthenticatorChooser extends AbstractFidoSdkUI implements IChooseAuthenticator {
	
	public IChooseAuthenticatorCallback callback;
	public Gson gson = new Gson();

	public AuthenticatorChooser(Activity activity, int requestCode) {
		super(activity, requestCode);
	}

    @Override
	public void chooseAuthenticator(Authenticator[][] matchingAuthenticators, IChooseAuthenticatorCallback callback) {
		
		// Without an activity and a non-zero request code nothing is launched and the callback is
		// never called.
		if (!isInitialised()) {
			return;
		}

        // If only one authenticator / authenticator group available, just return it
		if (matchingAuthenticators.length == 1) {
			callback.onChooseAuthenticatorComplete(matchingAuthenticators[0]);
			return;
		}

		Intent intent = new Intent(getActivity(), ChooseAuthenticatorActivity.class);
		
		String[][] aaidSets = toAaidSets(matchingAuthenticators);

		String setsJson = gson.toJson(aaidSets);
		
		intent.putExtra(StringDecoder.decode(2858), setsJson);
				
		getActivity().startActivityForResult(intent, getRequestCode());		
		
		// Stored only after launching; processActivityResult acts only while this is non-null.
		this.callback = callback;
	}

    @Override
    public void onPagedUIAuthenticatorsReady(PagedUIAuthenticators pagedUIAuthenticators) {
        // Not in use for Authenticator Chooser
    }

    /**
     * Keeps the shape of the input: sets [[A,B],[C]] become [[aaidA,aaidB],[aaidC]].
     */
    public final String[][] toAaidSets(Authenticator[][] matchingAuthenticators) {
		
		String[][] sets = new String[matchingAuthenticators.length][];
		
		for (int i = 0; i < matchingAuthenticators.length; i++) {
			sets[i] = new String[matchingAuthenticators[i].length];
			for (int j = 0; j < matchingAuthenticators[i].length; j++) {
				sets[i][j] = matchingAuthenticators[i][j].getAaid();
			}
		}
		
		return sets;
	}
	
	/**
	 * Rebuilds the metadata in the same order as the AAIDs, using the registry singleton.
	 */
	public final Authenticator[] toAuthenticators(String[] aaids) {

		Authenticator[] authenticators = new Authenticator[aaids.length];
        for (int i = 0; i < aaids.length; i++) {
            authenticators[i] = AuthenticatorRegistry.getInstance().getAuthenticator(aaids[i]);
        }

		return authenticators;
	}

    @Override
    public void processActivityResult(int requestCode, int resultCode, Intent intent) {

		// Results for other request codes, or results arriving with no pending callback, are left
		// alone.
		if (callback != null && requestCode == getRequestCode()) {

        	switch (resultCode) {
        	
        	case Activity.RESULT_OK: {
        		String[] aaids = intent.getStringArrayExtra(StringDecoder.decode(14566));

        		// A missing extra is passed on as a null array rather than reported as a failure.
        		if (aaids == null) {
        			callback.onChooseAuthenticatorComplete((Authenticator[]) null);
        		} else {
        			callback.onChooseAuthenticatorComplete(toAuthenticators(aaids));
        		}
        		
        		break;
        	}
        	
        	case Activity.RESULT_CANCELED: {
        		if (callback != null) {
        			callback.onChooseAuthenticatorFailed(FidoSdkContext.getInstance().getContext().getString(R.string.ui_activity_unexpected_cancel));
        		}
        		break;
        	}
        		
        	}
        	// Cleared after any result for this request, including result codes other than OK and
        	// CANCELED, which notify nothing.
        	callback = null;
		}
	}
}
