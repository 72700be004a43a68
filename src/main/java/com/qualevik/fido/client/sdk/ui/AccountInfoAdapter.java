package com.qualevik.fido.client.sdk.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.qualevik.fido.client.sdk.model.AccountInfo;

/**
 * An ArrayAdapter listing user accounts, one row per account showing its user name. Row position
 * equals the index in the array passed in.
 */
public class AccountInfoAdapter extends ArrayAdapter<AccountInfo> {

	public AccountInfoAdapter(Context context, AccountInfo[] accounts) {
		super(context, 0, accounts);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		AccountInfo account = getItem(position);
		convertView.setTag(account);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(account.getUserName());
		return convertView;
	}
}
