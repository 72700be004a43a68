package com.qualevik.fido.client.sdk.ui;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fidosdklib.R;

import strings.StringDecoder;

/**
 * An ArrayAdapter class supporting the display of sets of authenticators. A set of 
 * metadata is passed in, one set per adapter item. The titles of the authenticators are combined
 * to produce a concatenated title, leaving out authenticators without user verification when the
 * set holds more than one. The first authenticator's icon is used for the item icon, or the second's
 * if the first has no user verification.
 * 
 */
public class AuthenticatorSetAdapter extends ArrayAdapter<Authenticator[]> {

	public AuthenticatorSetAdapter(Context context, Authenticator[][] sets) {
		super(context, 0, sets);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Authenticator[] mds = getItem(position);

		// Check if a view is being reused
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_authenticator_set, parent, false);
		}

		// The row is tagged with its set so it can be mapped back to it.
		convertView.setTag(mds);
		
		ImageView icon = (ImageView)convertView.findViewById(R.id.auth_icon);
		
		TextView text = (TextView)convertView.findViewById(R.id.auth_name);
		
		StringBuilder sb = new StringBuilder();
		
		// cannedName is the index whose icon is shown. It is 1 when the set holds more than one
		// authenticator and the first lacks user verification.
		int actualNames = 0;
		int cannedName = 0;

		// Example: [A (512), B, C] gives title "B", separator, "C" and B's icon, while a lone [A
		// (512)] still shows "A".
		for (int i = 0; i < mds.length; i++) {
			// 512: no user verification
			if (mds[i].getUserVerification() == 512L) {
				if (mds.length == 1) {
					sb.append(mds[i].getTitle());
				} else {
					if (i == 0) {
						cannedName = 1;
					}
					continue;
				}
			} else {
				if (actualNames > 0) {
					sb.append(StringDecoder.decode(10290));
				}
				sb.append(mds[i].getTitle());
			}
			++actualNames;
		}
		
		text.setText(sb.toString());
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inMutable = true;
		// Only the text after the first comma is decoded, as in a data URI. With no comma, indexOf
		// gives -1 and the whole string is decoded.
		int b64EncodedPngIndex = mds[cannedName].getIcon().indexOf(',');
		byte[] imageAsBytes = Base64.decode(mds[cannedName].getIcon().substring(b64EncodedPngIndex + 1), Base64.DEFAULT);
		icon.setImageBitmap(BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length, options));
		
		return convertView;
	}
}
