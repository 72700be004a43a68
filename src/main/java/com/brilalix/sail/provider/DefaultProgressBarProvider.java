/*
 * Default ProgressBarProvider that always shows the progress bar and returns one fixed decoded
 * color string.
 */
package com.brilalix.sail.provider;

import com.brilalix.sail.feature.container.provider.ProgressBarProvider;

import strings.StringDecoder;

/**
 * 默认的进度条
 *
 */
public class DefaultProgressBarProvider implements ProgressBarProvider {

    @Override
    public boolean isShowProgressBar() {
        return true;
    }

    @Override
    public String progressBarColor() {
        return StringDecoder.decode(13127);
    }



}
