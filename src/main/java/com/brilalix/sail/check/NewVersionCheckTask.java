/*
 * Checks a remote endpoint for a newer app version by posting, after a fixed first pair, the app
 * id, the current version from AppConstants, and the device model, language and channel. The reply
 * body is parsed into a NewVersionInfo2 and returned in a FlowResult tagged
 * SAIL_TASK_CHECK_NEW_VERSION. A 2xx status gives success, another status gives a failure carrying
 * the numeric code as text, and an IOException gives one of two failure messages depending on
 * whether it came from TLS validation.
 */
package com.brilalix.sail.check;

import android.content.Context;

import com.brilalix.sail.flow.FlowResult;
import com.brilalix.sail.flow.FlowRunner;
import com.brilalix.sail.flow.FlowTask;
import com.brilalix.sail.support.AppLogger;
import com.brilalix.sail.model2.NewVersionInfo2;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;
import com.brilalix.sail.appcheck.ClientHolder;
import com.brilalix.sail.appcheck.SdkManager;
import com.brilalix.sail.util.AppConstants;
import com.brilalix.sail.util.ResponseParser;
import com.brilalix.sailcommonflow.task.TaskType;

import java.io.IOException;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;

import decoder.StringDecoder;

/**
 * Check for new app version via remote endpoint
 */
public class NewVersionCheckTask extends FlowTask {

  /**
   * The context argument is ignored.
   */
  public NewVersionCheckTask(Context context) {
    super(TaskType.SAIL_TASK_CHECK_NEW_VERSION);
  }

  @Override
  public FlowResult execute(FlowRunner runner, FlowResult input) {
    // Prepare form body
    FormBody body = new FormBody.Builder()
        .add(StringDecoder.decode(19260), StringDecoder.decode(19261))
        .add(StringDecoder.decode(19262), SdkManager.getConfig().getAppId())
        .add(StringDecoder.decode(19263), AppConstants.appVersion)
        .add(StringDecoder.decode(19264), SdkManager.getConfig().getDeviceModel())
        .add(StringDecoder.decode(19265), SdkManager.getConfig().getLanguage())
        .add(StringDecoder.decode(19266), SdkManager.getConfig().getChannel())
        .build();

    // Build request
    Request request = new Request.Builder()
        .url(SdkManager.getConfig().getEndpoints().getNewVersionUrl())
        .post(body)
        .cacheControl(ClientHolder.getHttpClient())
        .build();

    // Execute request using shared client
    try (Response response = ClientHolder
        .getClient()
        .newCall(request).execute()) {
      // Only 200 to 299 count as success. For example, a 500 reply is logged and then returns a
      // failure with message "500".
      if (response.isSuccessful()) {
        NewVersionInfo2 info = null;
        // info stays null when response.body() is null, and that null is still returned as success.
        if (response.body() != null) {
          // A body read error throws IOException here, and the catch turns it into a failure
          // rather than a success with null info.
          info = ResponseParser.parseNewVersion(response.body().string());
        }
        return FlowResult.success(StringDecoder.decode(19267), info,
            TaskType.SAIL_TASK_CHECK_NEW_VERSION);
      } else {
        AppLogger.getInstance().logInfo(StringDecoder.decode(19268) + response.code());
        // The failure message is the string form of response.code(), not a decoded message.
        return FlowResult.failure(String.valueOf(response.code()), null,
            TaskType.SAIL_TASK_CHECK_NEW_VERSION);
      }
    } catch (IOException e) {
      AppLogger.getInstance().logError(StringDecoder.decode(19269) + e);
      // TLS handshake and peer verification failures get their own message, separate from
      // connection errors and timeouts.
      if (e instanceof SSLHandshakeException || e instanceof SSLPeerUnverifiedException) {
        return FlowResult.failure(StringDecoder.decode(19271), null,
            TaskType.SAIL_TASK_CHECK_NEW_VERSION);
      }
      return FlowResult.failure(StringDecoder.decode(19270), null,
          TaskType.SAIL_TASK_CHECK_NEW_VERSION);
    }
  }
}
