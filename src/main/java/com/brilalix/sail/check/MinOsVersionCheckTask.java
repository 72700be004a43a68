/*
 * Posts a form describing the device to a remote endpoint and returns the minimum OS version data
 * it sends back. The form has a fixed first pair, then the OS release, device model, language and
 * channel taken from SdkManager's config, and ResponseParser turns the reply into a Summary. The
 * outcomes match the other remote checks: a 2xx status gives success, any other status gives a
 * failure carrying the code as text, and an IOException gives a failure split into TLS and other
 * causes.
 */
package com.brilalix.sail.check;

import android.content.Context;
import android.os.Build;

import com.brilalix.sail.flow.FlowResult;
import com.brilalix.sail.flow.FlowRunner;
import com.brilalix.sail.flow.FlowTask;
import com.brilalix.sail.support.AppLogger;
import com.brilalix.sail.model2.Summary;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;
import com.brilalix.sail.appcheck.ClientHolder;
import com.brilalix.sail.appcheck.SdkManager;
import com.brilalix.sail.util.ResponseParser;
import com.brilalix.sailcommonflow.task.TaskType;

import java.io.IOException;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;

import decoder.StringDecoder;

/**
 * Fetch minimum supported OS version from remote endpoint
 */
public class MinOsVersionCheckTask extends FlowTask {

  /**
   * The context argument is not stored, because everything the request needs comes from Build and
   * SdkManager.
   */
  public MinOsVersionCheckTask(Context context) {
    super(TaskType.SAIL_TASK_CHECK_MIN_OS_VERSION);
  }

  @Override
  public FlowResult execute(FlowRunner runner, FlowResult input) {
    // Prepare form body
    FormBody body = new FormBody.Builder()
        .add(StringDecoder.decode(19384), StringDecoder.decode(19385))
        .add(StringDecoder.decode(19386), Build.VERSION.RELEASE)
        .add(StringDecoder.decode(19387), SdkManager.getConfig().getDeviceModel())
        .add(StringDecoder.decode(19388), SdkManager.getConfig().getLanguage())
        .add(StringDecoder.decode(19389), SdkManager.getConfig().getChannel())
        .build();

    // Build request
    Request request = new Request.Builder()
        .url(SdkManager.getConfig().getEndpoints().getMinOsVersionUrl())
        .post(body)
        .cacheControl(ClientHolder.getHttpClient())
        .build();

    // Execute request using shared client
    try (Response response = ClientHolder.getClient()
        .newCall(request).execute()) {
      // isSuccessful covers only codes 200 to 299, so an unfollowed redirect and a 404 both go to
      // the else branch. For a 404 the failure message is "404".
      if (response.isSuccessful()) {
        Summary parsed = null;
        // parsed stays null when response.body() is null, and that null is still reported as success.
        if (response.body() != null) {
          // Reading the body can throw IOException, and the catch below handles it.
          parsed = ResponseParser.parseMinOsVersion(response.body().string());
        }
        return FlowResult.success(StringDecoder.decode(19390), parsed,
            TaskType.SAIL_TASK_CHECK_MIN_OS_VERSION);
      } else {
        AppLogger.getInstance().logInfo(StringDecoder.decode(19391) + response.code());
        // The failure message here is the string form of response.code(), not one of the decoded
        // messages used for exceptions.
        return FlowResult.failure(String.valueOf(response.code()), null,
            TaskType.SAIL_TASK_CHECK_MIN_OS_VERSION);
      }
    } catch (IOException e) {
      AppLogger.getInstance().logError(StringDecoder.decode(19392) + e);
      // SSLHandshakeException and SSLPeerUnverifiedException are singled out from the other
      // IOExceptions so the caller gets a distinct message for TLS problems.
      if (e instanceof SSLHandshakeException || e instanceof SSLPeerUnverifiedException) {
        return FlowResult.failure(StringDecoder.decode(19394), null,
            TaskType.SAIL_TASK_CHECK_MIN_OS_VERSION);
      }
      return FlowResult.failure(StringDecoder.decode(19393), null,
          TaskType.SAIL_TASK_CHECK_MIN_OS_VERSION);
    }
  }
}
