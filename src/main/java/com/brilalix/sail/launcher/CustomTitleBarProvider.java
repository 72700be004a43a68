/*
 * Title bar provider that shows the caller-supplied title, kept in a final field, and names the
 * back-button resource with one fixed decoded string.
 */
package com.brilalix.sail.launcher;

import com.brilalix.sail.feature.container.provider.TitleBarProvider;

import strings.StringDecoder;

public final class CustomTitleBarProvider implements TitleBarProvider {

    public final String title;

    public CustomTitleBarProvider(String title) {
        this.title = title;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getTitleBarBackBtnResName() {
        return StringDecoder.decode(11082);
    }
}
