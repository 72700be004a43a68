package com.brilalix.sail.check;

import android.content.Context;
import android.os.Build;

import com.brilalix.sail.flow.FlowResult;
import com.brilalix.sail.flow.FlowRunner;
import com.brilalix.sail.flow.FlowTask;
import com.brilalix.sail.support.AppLogger;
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
 * Check whether OS version is blacklisted via remote endpoint
 */
public class NewOsBlackListCheckTask extends FlowTask {

  public NewOsBlackListCheckTask(Context context) {
    super(TaskType.SAIL_TASK_CHECK_NEW_OS_BLACK_LIST);
  }

  /**
   * Sends the same fields as the min-OS check: a fixed first pair, then OS release, device model,
   * language and channel, all read on every run. Blocks on the call, and the response is closed on
   * all paths.
   */
  @Override
  public FlowResult execute(FlowRunner runner, FlowResult input) {
    // Prepare form body
    FormBody body = new FormBody.Builder()
        .add(StringDecoder.decode(19290), StringDecoder.decode(19291))
        .add(StringDecoder.decode(19292), Build.VERSION.RELEASE)
        .add(StringDecoder.decode(19293), SdkManager.getConfig().getDeviceModel())
        .add(StringDecoder.decode(19294), SdkManager.getConfig().getLanguage())
        .add(StringDecoder.decode(19295), SdkManager.getConfig().getChannel())
        .build();

    // Build request
    Request request = new Request.Builder()
        .url(SdkManager.getConfig().getEndpoints().getNewOsBlackListUrl())
        .post(body)
        .cacheControl(ClientHolder.getHttpClient())
        .build();

    // Execute request using shared client
    try (Response response = ClientHolder.getClient()
        .newCall(request).execute()) {
      if (response.isSuccessful()) {
        String data = null;
        // The payload is a String that stays null when response.body() is null, and it is still
        // reported as success.
        if (response.body() != null) {
          data = ResponseParser.parseNewOsBlackList(response.body().string());
        }
        return FlowResult.success(StringDecoder.decode(19296), data,
            TaskType.SAIL_TASK_CHECK_NEW_OS_BLACK_LIST);
      } else {
        AppLogger.getInstance().logInfo(StringDecoder.decode(19297) + response.code());
        // The failure message is the string form of response.code(), so callers can tell it apart
        // from the exception messages.
        return FlowResult.failure(String.valueOf(response.code()), null,
            TaskType.SAIL_TASK_CHECK_NEW_OS_BLACK_LIST);
      }
    } catch (IOException e) {
      AppLogger.getInstance().logError(StringDecoder.decode(19298) + e);
      // Must come before the generic return, because both exception types are IOExceptions.
      if (e instanceof SSLHandshakeException || e instanceof SSLPeerUnverifiedException) {
        return FlowResult.failure(StringDecoder.decode(19300), null,
            TaskType.SAIL_TASK_CHECK_NEW_OS_BLACK_LIST);
      }
      return FlowResult.failure(StringDecoder.decode(19299), null,
          TaskType.SAIL_TASK_CHECK_NEW_OS_BLACK_LIST);
    }
  }
}
