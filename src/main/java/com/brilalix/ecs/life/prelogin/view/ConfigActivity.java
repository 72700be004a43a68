/*
 * Screen for editing the online page address kept in storage under the key from AppConfig's
 * getSigningKey. On open, a stored value turns the toggle on and fills the text field. Switching
 * the toggle off writes a decoded reset text to both the field and storage. The confirm button
 * saves the field only while the toggle is on, then closes the screen.
 */
package com.brilalix.ecs.life.prelogin.view;

import com.brilalix.biz.common.base.BaseViewModelActivity;
import com.brilalix.ecs.life.databinding.ActConfigBinding;
import com.brilalix.ecs.life.prelogin.viewmodel.PreLoginViewModel;
import com.brilalix.sail.config.AppConfig;
import com.brilalix.sail.appsupport.StorageHolder;
import com.brilalix.sail.util4.StringChecks;

import strings.StringDecoder;

public final class ConfigActivity extends BaseViewModelActivity<PreLoginViewModel, ActConfigBinding> {

    @Override
    public void observeViewModel() {

    }

    @Override
    public void initView() {
        getBinding().tvNowUrl.setText(StringDecoder.decode(18033));
        String url = StorageHolder.INSTANCE.getStorage().get(AppConfig.instance.getSigningKey(), String.class);
        // A placeholder or absent stored value leaves the toggle and field at their layout
        // defaults.
        if (!StringChecks.INSTANCE.isPlaceholderText(url)) {
            getBinding().tbH5Debug.setChecked(true);
            getBinding().etOnlineUrl.setText(url);
        }
        // The listener is attached after the setChecked call above, so the initial check does not
        // fire it and cannot overwrite the stored value.
        getBinding().tbH5Debug.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!isChecked) {
                // the same value is shown and stored
                String resetText = StringDecoder.decode(18032);
                getBinding().etOnlineUrl.setText(resetText);
                StorageHolder.INSTANCE.getStorage().put(AppConfig.instance.getSigningKey(), resetText);
            } else {
                // Turning the toggle back on reloads whatever is in storage; after an earlier
                // switch-off, that is the reset text.
                getBinding().etOnlineUrl.setText(StorageHolder.INSTANCE.getStorage().get(AppConfig.instance.getSigningKey(), String.class));
            }
        });
        getBinding().etOnlineUrl.addTextChangedListener(new UrlTextWatcher());
        getBinding().tvConfirm.setOnClickListener(v -> {
            // With the toggle off nothing is written here, because the switch-off path has already
            // stored the reset text.
            if (getBinding().tbH5Debug.isChecked()) {
                StorageHolder.INSTANCE.getStorage().put(AppConfig.instance.getSigningKey(), String.valueOf(getBinding().etOnlineUrl.getText()));
            }
            finish();
        });
    }
}
