package com.brilalix.sail.webview;

import android.app.Activity;

import com.brilalix.sail.feature.container.SailWebPage;

/**
 * 页面宿主
 */
public interface SailPageHost {

  /**
   * 获取Activity
   *
   * @return Activity
   */
  Activity getActivity();

  /**
   * 显示loading图
   */
  void showLoading();

  /**
   * 隐藏loading图
   */
  void hideLoading();

  /**
   * 获取SailWebPage
   * @return SailWebPage
   */
  SailWebPage getWebPage();

  /**
   * 设置Page是否interactive
   * @param interactive 是否interactive
   */
  void setPageInteractive(boolean interactive);
}
