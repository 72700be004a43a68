/*
 * Holds a progress bar's color string and a show flag, both fixed by the constructor and read
 * through getters; implementing Serializable lets it pass through Java serialization.
 */
package com.brilalix.sail.feature.container.module;

import java.io.Serializable;

public class ProgressBarConfig implements Serializable {
    private String progressBarColor;
    private boolean showProgressBar;


    public ProgressBarConfig(String progressBarColor, boolean showProgressBar) {
        this.progressBarColor = progressBarColor;
        this.showProgressBar = showProgressBar;
    }

    public String getProgressBarColor() {
        return progressBarColor;
    }

    public boolean isShowProgressBar() {
        return showProgressBar;
    }
}
