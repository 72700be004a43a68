/*
 * Answers page requests by action name. handleAction matches the action against four names and
 * calls a sender. Each sender builds a small JSON string from the WebView's URL, or for the tag
 * action from the URL and the view tag, and passes it to JsCallbackDispatcher.sendCallback under
 * its own fixed callback id.
 */
package com.brilalix.sail.jscallback;

import android.text.TextUtils;
import android.webkit.WebView;

import com.brilalix.sail.util.JsonUtils;
import com.brilalix.sail.util.Logger2;

import decoder.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsPageActions {
  /**
   * A null or unmatched action matches no branch, so nothing is sent.
   */
  public static void handleAction(WebView view, String action) {
    if (StringDecoder.decode(14555).equals(action)) {
      sendTagResult(view);
    } else if (StringDecoder.decode(14556).equals(action)) {
      sendPageState(view);
    } else if (StringDecoder.decode(14557).equals(action)) {
      sendPageInfo(view);
    } else if (StringDecoder.decode(14558).equals(action)) {
      sendPageUrl(view);
    } 
  }
  
  /**
   * view must be non-null, because getUrl runs before the dispatcher's null check.
   */
  public static void sendPageUrl(WebView view) {
    String json = buildUrlJson(view.getUrl());
    JsCallbackDispatcher.sendCallback(view, StringDecoder.decode(14554), json);
  }
  
  private static String buildUrlJson(String url) {
    JSONObject obj = new JSONObject();
    JsonUtils.putJsonSafe(obj, StringDecoder.decode(14549), url);
    return obj.toString();
  }
  
  /**
   * An empty URL or tag leaves its key out. A tag that is not JSON-object text is logged at debug
   * level and dropped, so the result can be "{}".
   */
  private static String buildTagJson(String url, String tag) {
    JSONObject data = new JSONObject();
    if (!TextUtils.isEmpty(url))
      JsonUtils.putJsonSafe(data, StringDecoder.decode(14550), url); 
    if (!TextUtils.isEmpty(tag))
      try {
        JSONObject tagJson = new JSONObject(tag);
        JsonUtils.putJsonSafe(data, StringDecoder.decode(14551), tagJson);
      } catch (JSONException e) {
        String message = StringDecoder.decode(14552) + tag;
        Logger2.logDebug(StringDecoder.decode(14553), message);
      }  
    return data.toString();
  }
  
  /**
   * Builds the same payload as sendPageUrl and sendPageState; only the callback id differs.
   */
  public static void sendPageInfo(WebView view) {
    String result = buildUrlJson(view.getUrl());
    JsCallbackDispatcher.sendCallback(view, StringDecoder.decode(14559), result);
  }
  
  public static void sendTagResult(WebView view) {
    // The tag must be a String or null; any other type throws ClassCastException.
    String webTag = (String)view.getTag();
    String tagJson = buildTagJson(view.getUrl(), webTag);
    JsCallbackDispatcher.sendCallback(view, StringDecoder.decode(14560), tagJson);
    // Clearing the tag makes it one-shot: a second call finds no tag and sends only the URL.
    view.setTag(null);
  }
  
  public static void sendPageState(WebView view) {
    String json = buildUrlJson(view.getUrl());
    JsCallbackDispatcher.sendCallback(view, StringDecoder.decode(14561), json);
  }
}
