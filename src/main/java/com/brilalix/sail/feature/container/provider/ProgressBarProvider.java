package com.brilalix.sail.feature.container.provider;

/**
 * H5页面进度条提供
 */
public interface ProgressBarProvider {
    /**
     * 进度条颜色
     */
    String progressBarColor();

    /**
     * 是否显示进度条
     */
    boolean isShowProgressBar();
}
