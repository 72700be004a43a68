/*
 * Callback interface a page host implements to open offline, online and error pages and to drive
 * loading indicators. openOffline, openOnline and showLoadingPageProgress default to doing
 * nothing, so an implementer must supply only openErrorPage, showLoading and hideLoading.
 */
package com.brilalix.sail.page;

public interface PageView {
    /**
     * 打开离线页面
     */
    default void openOffline(String appId, String groupId, String version, String url) {}

    /**
     * 打开在线页面
     */
    default void openOnline(String url,String title, String titleColor){}

    /**
     * 打开离线错误页面
     */
    void openErrorPage(String appId,String groupId,String version,String errorCode);

    /**
     * 显示加载动画
     */
    void showLoading();

    /**
     * 显示加载进度条
     */
    default void showLoadingPageProgress(){}

    /**
     * 关闭加载动画
     */
    void hideLoading();
}
