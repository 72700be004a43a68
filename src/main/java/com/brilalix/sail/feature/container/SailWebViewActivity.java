/*
 * Hosts a SailWebPage inside an AppCompatActivity: onCreate builds the page and sets its view, and
 * lifecycle, back, configuration, activity-result and permission callbacks are forwarded to it. It
 * also implements the host contract the page calls back into: closing finishes the activity with
 * an exit transition, and loading shows a non-cancelable progress dialog that is created once and
 * reused.
 */
package com.brilalix.sail.feature.container;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.brilalix.sail.callback.ResultCallback2;
import com.brilalix.sail.event.EventBus;
import com.brilalix.sail.helper.TransitionUtils;
import com.brilalix.sail.webview.SailPageHost;

import decoder.StringDecoder;

public class SailWebViewActivity extends AppCompatActivity implements SailPageHost, ResultCallback2 {
    private SailWebPage webPage;
    private ProgressDialog loadingDialog;

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * Finishes the activity, then applies the exit transition chosen by the page's config.
     */
    @Override
    public void setPageInteractive(boolean interactive) {
        super.finish();
        TransitionUtils.exitTransition(this, webPage.getContainerConfig());
    }

    @Override
    public void onBooleanResult(boolean result) {
        webPage.onBooleanResult(result);
    }

    @Override
    public void onStringResult(String result) {
        webPage.onStringResult(result);
    }

    @Override
    public SailWebPage getWebPage() {
        return webPage;
    }

    public SailWebView getWebView() {
        return webPage.getWebView();
    }

    @Override
    public void hideLoading() {
        // Nothing happens if the dialog was never created.
        Dialog dialog = loadingDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        webPage.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The null check guards back presses that come before the page exists.
        if (webPage != null) {
            webPage.handleBack();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        webPage.handleConfigChange(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webPage = new SailWebPage(this);
        View rootView = webPage.createView(savedInstanceState);
        // No view comes back when the page had no config; the page has already finished then.
        if (rootView != null) {
            setContentView(rootView);
        }
    }

    @Override
    public void onDestroy() {
        // The page releases its web view after the framework's teardown, and this activity is
        // removed from the event bus.
        super.onDestroy();
        webPage.release();
        EventBus.getInstance().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        webPage.pause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        webPage.handlePermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        //webView resume
        webPage.resume();
    }

    @Override
    public void onStop() {
        super.onStop();
        //webView stop
        webPage.stop();
    }

    @Override
    public void showLoading(){
        // The dialog is created on first use and reused; it cannot be cancelled, so it stays until
        // hideLoading dismisses it.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(getActivity());
            loadingDialog.setMessage(StringDecoder.decode(5182));
            loadingDialog.setCancelable(false);
        }
        loadingDialog.show();
    }
}
