/*
 * Hosts one SailWebPage as an AndroidX fragment, creating it in onCreateView and forwarding
 * lifecycle callbacks, activity and permission results, configuration changes and boolean or
 * string results to it. setPageInteractive pops the top fragment of SailFragmentManager's list in
 * a single transaction. The fragment also shows a loading dialog on request and exposes its web
 * view through SailWebViewProvider.
 */
package com.brilalix.sail.feature.container;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.brilalix.sail.callback.ResultCallback2;
import com.brilalix.sail.event.EventBus;
import com.brilalix.sail.feature.container.fragment.SailFragmentManager;
import com.brilalix.sail.webview.SailPageHost;

import java.util.ArrayList;
import java.util.List;

import decoder.StringDecoder;

/**
 * Fragment容器
 */
public class SailWebViewFragment extends Fragment implements SailPageHost, ResultCallback2, SailWebViewProvider {

  /**
   * Created lazily by showLoading and reused; hideLoading only dismisses it.
   */
  private ProgressDialog loadingDialog;
  /**
   * Built in onCreateView; the callbacks below that use it without a null check need that to have
   * happened first.
   */
  private SailWebPage sailWebPage;

  @Override
  public void setPageInteractive(boolean interactive) {

    // Nothing to do once the fragment is detached from its activity.
    if (null == getActivity()) {
      return;
    }
    FragmentManager mFragmentManager = getActivity().getSupportFragmentManager();
    List<Fragment> mFragmentList = SailFragmentManager.getInstance().getFragmentList();

    androidx.fragment.app.FragmentTransaction mTransaction = mFragmentManager.beginTransaction();
    // The exit transition comes from the page's container config and is set before any remove or
    // show is queued.
    com.brilalix.sail.helper.TransitionUtils.exitFragmentTransition(mTransaction, sailWebPage.getContainerConfig());

    Fragment mNeedShowFrg = null;
    // With two or more fragments, the one below the top is passed to show() and to the pop listener.
    // The top fragment is always removed.
    if (mFragmentList.size() >= 2) {
      mNeedShowFrg = mFragmentList.get(mFragmentList.size() - 2);
      mTransaction.remove(mFragmentList.get(mFragmentList.size() - 1));
      mTransaction.show(mNeedShowFrg);
    } else {
      // With one fragment, only that one is removed; an empty list would make get(-1) throw, so
      // the list needs at least one entry.
      mTransaction.remove(mFragmentList.get(mFragmentList.size() - 1));
    }

    // The pop listener is told only when a fragment below the top is shown.
    if (mNeedShowFrg != null && SailFragmentManager.getInstance().getPopPageListener() != null) {
      SailFragmentManager.getInstance().getPopPageListener().pop(mNeedShowFrg);
    }
    // commitAllowingStateLoss lets the transaction commit even after the activity has saved its
    // state.
    mTransaction.commitAllowingStateLoss();
  }

  @Override
  public void onBooleanResult(boolean result) {
    sailWebPage.onBooleanResult(result);
  }

  @Override
  public void onStringResult(String result) {
    sailWebPage.onStringResult(result);
  }

  @Override
  public SailWebPage getWebPage() {
    return sailWebPage;
  }

  public SailWebView getSailWebView() {
    return sailWebPage.getWebView();
  }

  /**
   * 释放页面
   */
  public void disposePage() {
    // 关闭当前页面
    if (sailWebPage != null) {
      // Closing goes through the page's own back handling; before onCreateView nothing happens.
      sailWebPage.handleBack();
    }
  }

  /**
   * 隐藏加载动画
   */
  @Override
  public void hideLoading() {
    if (loadingDialog != null) {
      loadingDialog.dismiss();
    }
  }

  /**
   * 处理Activity返回结果
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    sailWebPage.handleActivityResult(requestCode, resultCode, data);
  }

  /**
   * 处理配置变化
   */
  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    sailWebPage.handleConfigChange(newConfig);
  }

  /**
   * Fragment创建视图
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    sailWebPage = new SailWebPage(this);
    return sailWebPage.createView(savedInstanceState);
  }

  /**
   * 清理资源
   */
  @Override
  public void onDestroy() {
    super.onDestroy();
    // The dialog is dismissed before the page is released, and the fragment then leaves the
    // EventBus.
    hideLoading();

    sailWebPage.release();
    EventBus.getInstance().unregister(this);
  }

  /**
   * 处理Fragment隐藏/显示
   */
  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    // The web view's visibility follows the hidden flag; orientation is reapplied only when the
    // fragment is shown, and SailFragmentManager is informed afterwards.
    getSailWebView().setVisible(!hidden);
    if (!hidden) {
      sailWebPage.applyOrientation();
    }
    SailFragmentManager.getInstance().onHiddenChanged(this, hidden);
  }

  /**
   * 暂停WebView响应
   */
  @Override
  public void onPause() {
    super.onPause();
    sailWebPage.pause();
  }

  /**
   * 处理权限请求结果
   */
  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    sailWebPage.handlePermissionResult(requestCode, permissions, grantResults);
  }

  /**
   * Fragment可见时恢复WebView响应
   */
  @Override
  public void onResume() {
    super.onResume();
    sailWebPage.resume();

  }

  /**
   * Fragment停止时通知页面
   */
  @Override
  public void onStop() {
    super.onStop();
    sailWebPage.stop();
  }

  @Override
  public List<SailWebView> provideSailWebViewList() {
    // Returns a new single-element list on each call.
    List<SailWebView> webViewList = new ArrayList<>();
    webViewList.add(getSailWebView());
    return webViewList;
  }

  /**
   * 显示加载动画
   */
  @Override
  public void showLoading() {
    // Built once with the activity as context and made non-cancelable, so only hideLoading closes
    // it; the message comes from a decoded string.
    if (loadingDialog == null) {
      loadingDialog = new ProgressDialog(getActivity());
      String msg = StringDecoder.decode(9203);
      loadingDialog.setMessage(msg);
      loadingDialog.setCancelable(false);
    }
    loadingDialog.show();
  }
}
