/*
 * Sends an event to page JavaScript. buildPayload packs a callback id, a status and optional JSON
 * data into one object, and applyReplacements rewrites that string. dispatchToJs then splices the
 * payload and the event name into a script that the WebView evaluates.
 */
package com.brilalix.sail.jsapi2;

import android.text.TextUtils;
import android.webkit.WebView;

import com.brilalix.sail.util.StringUtils;
import com.brilalix.sail.logger.log.Logger;

import decoder.StringDecoder;

import org.json.JSONObject;

public abstract class JsScriptEvaluator {
  public static void dispatchToJs(WebView view, String eventName, String cbId, String status, String data) {
    // A null view or an empty event name means nothing is evaluated or logged.
    if (view == null || TextUtils.isEmpty(eventName))
      return;
    String str = StringUtils.applyReplacements(buildPayload(cbId, status, data));
    // Evaluation happens on the calling thread with no posting to the main looper, so callers must
    // already be on the WebView's thread.
    view.evaluateJavascript(StringDecoder.decode(13818) + StringDecoder.decode(13819) + StringDecoder.decode(13820) + eventName + StringDecoder.decode(13821) + str + StringDecoder.decode(13822), null);
    Logger.i(StringDecoder.decode(13823), StringDecoder.decode(13824));
  }
  
  /**
   * data must be the text of a JSON object. Empty data is left out. Text that fails to parse is
   * logged, and the payload goes out with only the id and the status.
   */
  public static String buildPayload(String cbId, String status, String data) {
    JSONObject jSONObject = new JSONObject();
    try {
      jSONObject.put(StringDecoder.decode(13812), cbId);
      jSONObject.put(StringDecoder.decode(13813), status);
      if (!TextUtils.isEmpty(data))
        try {
          jSONObject.put(StringDecoder.decode(13814), new JSONObject(data));
        } catch (Exception exception) {
          Logger.e(StringDecoder.decode(13815), StringDecoder.decode(13816));
        }  
    } catch (Exception exception) {
      Logger.e(StringDecoder.decode(13817));
    } 
    return jSONObject.toString();
  }
}
