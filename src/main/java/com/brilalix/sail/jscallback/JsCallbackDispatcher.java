/*
 * Delivers a callback to page JavaScript. It builds a script from status, callback id and data,
 * reports a StatEvent for that id and status, and posts evaluation to the main looper, so callers
 * may be on any thread.
 */
package com.brilalix.sail.jscallback;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import com.brilalix.sail.common.st.Stater;
import com.brilalix.sail.stat.StatEvent;
import com.brilalix.sail.util.StringUtils;

import decoder.StringDecoder;

public abstract class JsCallbackDispatcher {
  private static final Handler mainHandler = new Handler(Looper.getMainLooper());

  /**
   * Uses a fixed default status taken from StringDecoder.
   */
  public static void sendCallback(WebView view, String cbId, String data) {
    sendCallbackWithData(view, StringDecoder.decode(14570), cbId, data);
  }

  public static void sendCallbackWithData(WebView view, String status, String cbId, String data) {
    // Without a view or a callback id, nothing is reported or evaluated.
    if (view == null || TextUtils.isEmpty(cbId))
      return;
    if (!TextUtils.isEmpty(data))
      data = StringUtils.applyReplacements(data);
    Stater.getInstance().report(new StatEvent(cbId, status));
    // data is appended as it stands after replacements; a null data appends the text "null".
    StringBuilder sb = new StringBuilder().append(StringDecoder.decode(14571) + status).append(StringDecoder.decode(14572)).append(cbId)
        .append(StringDecoder.decode(14573)).append(data).append(StringDecoder.decode(14574));
    // The lambda keeps the view and the builder alive until the main looper runs it.
    mainHandler.post(() -> evaluate(view, sb));
  }

  private static void evaluate(WebView view, StringBuilder sb) {
    view.evaluateJavascript(sb.toString(), null);
  }
}
