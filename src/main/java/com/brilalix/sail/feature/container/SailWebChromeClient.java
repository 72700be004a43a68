/*
 * A chrome client that logs progress and title changes and answers file-chooser requests with an
 * image picker after a permission check. The console, alert and prompt overrides only defer to
 * WebChromeClient. onShowFileChooser requests media permissions. When all of them are granted, or
 * the granted list holds one decoded permission, it starts a picker through ResultLauncher and
 * turns the chosen content URI into a file URI for the page. Every other outcome hands null to the
 * page's callback.
 */
package com.brilalix.sail.feature.container;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.brilalix.sail.module2.ModuleAvailability;
import com.brilalix.sail.util4.UriUtils;
import com.brilalix.sail.permission.SailPermissionManager;
import com.brilalix.sail.permission.callback.ApplyPermissionResult;
import com.brilalix.sail.permission.entity.Result;
import com.brilalix.sail.result.ResultLauncher;
import com.brilalix.sail.result.ResultListener;
import com.brilalix.sail.util.Logger2;

import java.io.File;
import java.util.List;

import strings.StringDecoder;

public class SailWebChromeClient extends WebChromeClient {

  private static final String TAG = null;

  static {
    // Runs once when the class is initialised, before any of its methods call
    // StringDecoder.decode.
    StringDecoder.initStrings(SailWebChromeClient.class, 407);
  }

  @Override
  public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
    return super.onConsoleMessage(consoleMessage);
  }

  @Override
  public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
    return super.onJsAlert(view, url, message, result);
  }

  @Override
  public boolean onJsPrompt(WebView view, String url, String message,
      String defaultValue, JsPromptResult result) {
    return super.onJsPrompt(view, url, message, defaultValue, result);
  }

  @Override
  public void onProgressChanged(WebView view, int newProgress) {
    super.onProgressChanged(view, newProgress);
    String info = StringDecoder.decode(2368) + newProgress;
    Logger2.logDebug(StringDecoder.decode(2369), info);
  }

  @Override
  public void onReceivedTitle(WebView view, String title) {
    super.onReceivedTitle(view, title);
    String info = StringDecoder.decode(2370) + title;
    Logger2.logDebug(StringDecoder.decode(2371), info);
  }

  @Override
  public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
      FileChooserParams fileChooserParams) {
    // Returning false leaves the request unhandled, and under the WebChromeClient contract the
    // callback is then not called.
    if (!ModuleAvailability.checkNetworkEnabled() || !ModuleAvailability.checkLoggingEnabled()) {
      return false;
    }
    // True is returned from here on, so each branch below must call filePathCallback once, with a
    // result or with null; otherwise the page's request stays pending.
    SailPermissionManager.requestMediaPermissions(webView.getContext(),
        new ApplyPermissionResult() {
          @Override
          public void onResult(Result result) {
            String mimeType = StringDecoder.decode(17840);
            String action = StringDecoder.decode(17841);
            if (result.isAllGranted) {

              Context context;
              // Uses the hosting activity when the view is a SailWebView that has one, because the
              // picker is started for a result; otherwise it uses the view's context.
              if (webView instanceof SailWebView && ((SailWebView) webView).getActivity() != null) {
                context = ((SailWebView) webView).getActivity();
              } else {
                context = webView.getContext();
              }
              Intent intent = new Intent(action);
              intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mimeType);
              ResultLauncher.launch(context, intent, new ResultListener() {
                @Override
                public void onResult(int resultCode, Intent data) {
                  // resultCode is not checked. Only a returned Intent carrying a data URI counts
                  // as a pick, so a cancel with no data ends in null.
                  if (data != null) {
                    Uri contentUri = data.getData();
                    if (contentUri != null) {
                      // The content URI is resolved to a file path and returned as a one-element
                      // file URI array; a null or empty path gives null.
                      String originalPath = UriUtils.resolveFilePath(context, contentUri);
                      if (TextUtils.isEmpty(originalPath)) {
                        filePathCallback.onReceiveValue(null);
                        return;
                      }
                      Uri[] uris = new Uri[1];
                      uris[0] = Uri.fromFile(new File(originalPath));
                      filePathCallback.onReceiveValue(uris);
                      return;
                    }
                  }
                  filePathCallback.onReceiveValue(null);
                }
              });
            } else {
              List<String> granted = result.granted;
              // With only some permissions granted, the picker still opens if the granted list
              // contains one decoded permission; otherwise null is returned at once.
              if (granted != null && granted.contains(StringDecoder.decode(17842))) {

                Context context;
                if (webView instanceof SailWebView && ((SailWebView) webView).getActivity() != null) {
                  context = ((SailWebView) webView).getActivity();
                } else {
                  context = webView.getContext();
                }

                Intent intent = new Intent(action);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mimeType);

                ResultLauncher.launch(context, intent, new ResultListener() {
                  @Override
                  public void onResult(int resultCode, Intent data) {
                    if (data != null) {
                      Uri contentUri = data.getData();
                      if (contentUri != null) {
                        String originalPath = UriUtils.resolveFilePath(context, contentUri);
                        if (TextUtils.isEmpty(originalPath)) {
                          filePathCallback.onReceiveValue(null);
                          return;
                        }
                        Uri[] uris = new Uri[1];
                        uris[0] = Uri.fromFile(new File(originalPath));
                        filePathCallback.onReceiveValue(uris);
                        return;
                      }
                    }
                    filePathCallback.onReceiveValue(null);
                  }
                });
              } else {
                filePathCallback.onReceiveValue(null);
              }
            }
          }
        });
    // Tells the web view that this client will deliver the result later through filePathCallback,
    // after the permission and picker steps finish.
    return true;
  }
}
