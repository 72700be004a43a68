/*
 * Shows a transaction that TransactionDisplayer wrote to a private file and reports whether the
 * user confirmed it. onCreate first loads that file into the transaction field and deletes it.
 * TransactionUtils then turns the transaction into content shown either as text or as a PNG
 * bitmap, with the other view hidden. Any load or content failure finishes with RESULT_CANCELED
 * before the buttons are wired. OK finishes with RESULT_OK and cancel with RESULT_CANCELED, which
 * the caller maps to the transaction or to null.
 */
package com.qualevik.fido.client.sdk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilalix.sail.fido3.FidoSdkContext;
import com.qualevik.fido.client.sdk.model.Transaction;
import com.qualevik.fido.client.sdk.transaction.TransactionContent;
import com.qualevik.fido.client.sdk.transaction.TransactionUtils;
import com.qualevik.fidosdklib.R;
import com.google.gson.Gson;

import java.io.FileInputStream;

import decoder.StringDecoder;

public class DisplayTransactionActivity extends BaseUIActivity {

	public Transaction transaction;
	public Gson gson = new Gson();

	//---------------------------------------------------------------------------------------------------
    // <-- Callbacks
    //---------------------------------------------------------------------------------------------------

    @Override
    public void onBackPressed() {
        // Do nothing
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_display_transaction);
		this.setFinishOnTouchOutside(false);

		// The early return after finishCancelled stops the rest of onCreate from using a
		// transaction that was never loaded.
		if (loadTransaction() == false) {
			Log.e(StringDecoder.decode(3906) , StringDecoder.decode(3907));
			finishCancelled();
			return;
		}
		
	    TextView textView = (TextView)findViewById(R.id.textView_transaction);
	    ImageView imageView = (ImageView)findViewById(R.id.imageView_transaction);
	    
	    TransactionContent transactionContent = TransactionUtils.getTransactionContent(transaction);
	    
	    // Invalid content is logged with its error message appended and treated like a user
	    // cancel, so the caller receives RESULT_CANCELED rather than a failure callback.
	    if (transactionContent.isValid()) {
			switch(transactionContent.getType()) {
			case Text:
				imageView.setVisibility(View.GONE);
				textView.setVisibility(View.VISIBLE);
				textView.setText(transactionContent.getText());
				break;
			case PngImage:
				textView.setVisibility(View.GONE);
				imageView.setVisibility(View.VISIBLE);
				imageView.setImageBitmap(transactionContent.getImage());
				break;
			}
		}
	    else {
			Log.e(StringDecoder.decode(3906), StringDecoder.decode(3908) + transactionContent.getErrorMessage());
			finishCancelled();
			return;
		}
	    
	    Button cancelButton = (Button)this.findViewById(R.id.transaction_cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finishCancelled();
			}
		});
		
		Button okButton = (Button)this.findViewById(R.id.transaction_ok);
		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finishConfirmed();
			}
		});
	}
	
	/*
	 * Communicates success of the operation back to the calling
	 * Activity.
	 */
	public final void finishConfirmed() {
        // Set the result to OK and finish
		Intent data = new Intent();

		// The Intent carries no extras; the caller looks only at the result code and passes on the
		// transaction it kept itself.
		setResult(RESULT_OK, data);
		finish();
	}
	
	/*
	 * Communicates cancellation of the Activity back to calling
	 * code.
	 */
	private void finishCancelled() {
        // Set the result to CANCEL and finish
        // Calling code knows about this activity is cancelled if the result is RESULT_CANCELED
		Intent data = new Intent();

		setResult(RESULT_CANCELED, data);
		finish();
	}
	
	/*
	 * Retrieves the Transaction object out of internal storage
	 * and deletes the stored file.
	 */
	private boolean loadTransaction() {
		
		FileInputStream inputStream = null;
		
		final String error = StringDecoder.decode(3903);
		final String tag = StringDecoder.decode(3904);
		// TransactionDisplayer.persistTransaction writes to this same name, since both use decoded
		// string 8078.
		final String fileName = StringDecoder.decode(8078);
		
		byte[] data;
		try
		{
		    inputStream = FidoSdkContext.getInstance().getContext().openFileInput(fileName);
		    // The buffer is sized from available() and filled by a single read of the whole file.
		    data = new byte[inputStream.available()];
		    inputStream.read(data);
		} catch(Throwable t) {
			Log.e(tag, error, t);
			return false;
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Throwable t) {
					Log.e(tag, error, t);
					return false;
				} 
			} 
			// Runs in the finally block, so the file is deleted after a successful read and after
			// a failed open or read; only a failing close returns before reaching it.
			FidoSdkContext.getInstance().getContext().deleteFile(fileName);
		}
		
		// This decode and getBytes() in TransactionDisplayer both use the platform default
		// charset, so the bytes round-trip on the same device.
		String asJson = new String(data);
		transaction = gson.fromJson(asJson, Transaction.class);
		return true;
	}
	
}
