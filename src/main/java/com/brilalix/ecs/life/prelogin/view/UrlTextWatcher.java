/*
 * Text watcher on the address field of ConfigActivity. Each of its three callbacks only checks
 * that its text argument is non-null, naming the parameter with a decoded string, and acts on no
 * text changes.
 */
package com.brilalix.ecs.life.prelogin.view;

import android.text.Editable;
import android.text.TextWatcher;

import com.brilalix.sail.jvm.Preconditions;

import strings.StringDecoder;

public final class UrlTextWatcher implements TextWatcher {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        Preconditions.checkNotNullParameter(s, StringDecoder.decode(4904));
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Preconditions.checkNotNullParameter(s, StringDecoder.decode(4905));
    }

    @Override
    public void afterTextChanged(Editable s) {
        Preconditions.checkNotNullParameter(s, StringDecoder.decode(4903));
    }
}
