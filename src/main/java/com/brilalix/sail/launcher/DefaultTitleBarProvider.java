/*
 * Title bar provider whose title is always one fixed decoded string, whatever page it is attached
 * to.
 */
package com.brilalix.sail.launcher;

import com.brilalix.sail.feature.container.provider.TitleBarProvider;

import strings.StringDecoder;

public final class DefaultTitleBarProvider implements TitleBarProvider {

    @Override
    public String getTitle() {
        return StringDecoder.decode(11083);
    }
}
