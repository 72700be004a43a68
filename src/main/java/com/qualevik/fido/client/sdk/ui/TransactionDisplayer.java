/*
 * Shows a transaction to the user through DisplayTransactionActivity and reports the outcome to a
 * callback. displayTransaction writes the transaction as JSON to a private file, starts the
 * activity for result and keeps the callback and transaction. processActivityResult later deletes
 * the file and maps RESULT_OK to the kept transaction and RESULT_CANCELED to null, then clears
 * both fields. A second display started before the first result arrives replaces the kept callback
 * and transaction.
 */
package com.qualevik.fido.client.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.brilalix.sail.fido3.FidoSdkContext;
import com.qualevik.fido.client.sdk.core.IDisplayTransaction;
import com.qualevik.fido.client.sdk.core.IDisplayTransactionCallback;
import com.qualevik.fido.client.sdk.model.Transaction;
import com.google.gson.Gson;

import java.io.FileOutputStream;

import decoder.StringDecoder;

public class TransactionDisplayer extends AbstractFidoSdkUI implements IDisplayTransaction
{
	// Assigned at class initialisation by StringDecoder.init
	public static final String TX_FILENAME = null;

	public IDisplayTransactionCallback callback;
	public Transaction transaction;

	public Gson gson = new Gson();

	static {
		StringDecoder.init(TransactionDisplayer.class, 59);
	}

	//-------------------------------------------------------------------------------
	// Constructor
	//-------------------------------------------------------------------------------
	public TransactionDisplayer(Activity activity, int requestCode)
	{
		super(activity, requestCode);
	}
	
	
	//-------------------------------------------------------------------------------
	// Public Methods
	//-------------------------------------------------------------------------------
	
	@Override
	public void displayTransaction(Transaction transaction, IDisplayTransactionCallback callback)
	{
		// When not initialised it returns without calling the callback, so the caller receives no
		// result at all.
		if (!isInitialised())
		{
			return;
		}

		// A failed write has already called onDisplayTransactionFailed, so this only stops before
		// the activity starts.
		if (persistTransaction(transaction, callback) == false)
		{
			return;
		}
		
		Intent intent = new Intent(getActivity(), DisplayTransactionActivity.class);

		getActivity().startActivityForResult(intent, getRequestCode());

		//	Store the callback to receive the result.
		this.callback = callback;
		this.transaction = transaction;
	}
	
	@Override
	public void processActivityResult(int requestCode, int resultCode, Intent data)
	{
		// A result with another request code, or one that arrives with no pending call, is ignored
		// and leaves the state untouched.
		if (callback == null ||
			requestCode != getRequestCode())
		{
			return;
		}
		
		//	Delete the transaction from internal storage.
		FidoSdkContext.getInstance().getContext().deleteFile(StringDecoder.decode(8078));
		
		//---------------------------------------------------------------------------------
		// --> Get the result from the Activity which displayed the transaction.
		//---------------------------------------------------------------------------------
	    switch(resultCode)
		{
		case Activity.RESULT_OK:
			//	Success
			callback.onDisplayTransactionComplete(transaction);
			break;
			
		case Activity.RESULT_CANCELED:
			//	Cancelled.
			callback.onDisplayTransactionComplete(null);
			break;
			
        default:
        	//	Unknown result code. Do nothing.
		}

		//	We're done.
		callback = null;
		transaction = null;
	}
	
	/*
	 * Writes the supplied Transaction object into the private
	 * area of internal storage.
	 */
	public final boolean persistTransaction(Transaction tx, IDisplayTransactionCallback callback) {
		
		FileOutputStream outputStream = null;
		
		final String error = StringDecoder.decode(8077);
		final String tag = StringDecoder.decode(8076);
		
		try
		{
		    // MODE_PRIVATE replaces any earlier content of the file, so only the latest
		    // transaction is kept.
		    outputStream = FidoSdkContext.getInstance().getContext().openFileOutput(StringDecoder.decode(8078), Context.MODE_PRIVATE);
		    outputStream.write(gson.toJson(tx).getBytes());
		} catch(Throwable t) {
			Log.e(tag, error, t);
			callback.onDisplayTransactionFailed(error);
			return false;
		} finally {
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch(Throwable t) {
					Log.e(tag, error, t);
					callback.onDisplayTransactionFailed(error);
					return false;
				}
			}
		}
		
		return true;
	}
}
