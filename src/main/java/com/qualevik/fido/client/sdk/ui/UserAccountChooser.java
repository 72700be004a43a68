/*
 * Lets the user pick one of several accounts through ChooseAccountActivity and hands the result to
 * a callback. chooseAccount clears the previous choice, sends the accounts as JSON and starts the
 * activity for result. processActivityResult decodes the chosen account, keeps it for getUserName,
 * calls the callback and then drops the callback. A RESULT_OK without an account means the user
 * pressed cancel and is reported as complete with null. RESULT_CANCELED is reported as a failure.
 */
package com.qualevik.fido.client.sdk.ui;

import android.app.Activity;
import android.content.Intent;

import com.brilalix.sail.fido3.FidoSdkContext;
import com.qualevik.fido.client.sdk.core.IChooseAccount;
import com.qualevik.fido.client.sdk.core.IChooseAccountCallback;
import com.qualevik.fido.client.sdk.model.AccountInfo;
import com.qualevik.fidosdklib.R;
import com.google.gson.Gson;

import decoder.StringDecoder;

public class UserAccountChooser extends AbstractFidoSdkUI implements IChooseAccount
{
	public IChooseAccountCallback callback;
	public Gson gson = new Gson();
	public AccountInfo account;
	
	//---------------------------------------------------------------------------------
	// --> Constructor
	//---------------------------------------------------------------------------------

	public UserAccountChooser(Activity activity, int requestCode)
	{
		super(activity, requestCode);
	}
	
	//---------------------------------------------------------------------------------
	// --> Overrides
	//---------------------------------------------------------------------------------

	@Override
	public void chooseAccount(AccountInfo[] userAccounts, IChooseAccountCallback callback)
	{
		// If not initialised, it returns without ever calling the callback.
		if (!isInitialised())
		{
			return;
		}

		// Cleared here so getUserName does not return a name from an earlier call while this
		// choice is pending or after it is cancelled.
		this.account = null;
		
		Intent intent = new Intent(getActivity(), ChooseAccountActivity.class);
		String asJson = gson.toJson(userAccounts);
		// ChooseAccountActivity reads the list under this same decoded key, 15565.
		intent.putExtra(StringDecoder.decode(15565), asJson);

		getActivity().startActivityForResult(intent, getRequestCode());

		//	Store the callback to receive the result.
		this.callback = callback;
	}
	
	//----------------------------------------------------------------------
	//--> GETTER
	//----------------------------------------------------------------------

	public String getUserName()
	{
		// Null until an account has been chosen in the latest call.
		return (this.account != null ? account.getUserName() : null);
	}

	//----------------------------------------------------------------------
	//--> Callbacks
	//----------------------------------------------------------------------

	@Override
	public void processActivityResult(int requestCode, int resultCode, Intent data)
	{
		//	Not for us.
		//	Or there is no call back set.
		if (callback == null ||
			requestCode != getRequestCode())
		{
			return;
		}

		//---------------------------------------------------------------------------------
		// --> Get the result from the Activity which retrieves the account.
		//---------------------------------------------------------------------------------
	    switch(resultCode)
		{
		case Activity.RESULT_OK:
			//	Success or cancelled.
			String accountInfoAsJson = data.getStringExtra(StringDecoder.decode(1767));
			if (accountInfoAsJson == null)
			{
				//	Cancelled.
				this.callback.onChooseAccountComplete(null);
			}
			else
			{
				//	Get the AccountInfo from the returned message.
				account = gson.fromJson(accountInfoAsJson, AccountInfo.class);
				// The decoded account is stored before the callback runs, so getUserName already
				// returns it inside onChooseAccountComplete.
				this.callback.onChooseAccountComplete(account);
			}
			break;
			
        case Activity.RESULT_CANCELED:
        	//	The activity was cancelled.
        	//	Callback the client.
        	if (callback != null)
        	{
        		// The message is a localized string resource read through the SDK context.
        		callback.onChooseAccountFailed(FidoSdkContext.getInstance().getContext().getString(R.string.ui_activity_unexpected_cancel));
        	}
        	break;
			
        default:
        	//	Unknown result code. Do nothing.
		}

		//	We're done.
		callback = null;
	}
}
