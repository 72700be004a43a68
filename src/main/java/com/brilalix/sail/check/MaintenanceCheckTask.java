/*
 * Asks a remote endpoint for maintenance status with a plain GET through the shared client, parses
 * the reply with ResponseParser and wraps the outcome in a FlowResult tagged with the maintenance
 * task type. An HTTP 2xx yields success, any other status yields a failure whose message is the
 * status code, and an IOException yields a failure whose message depends on whether TLS validation
 * failed.
 */
package com.brilalix.sail.check;

import android.content.Context;

import com.brilalix.sail.flow.FlowResult;
import com.brilalix.sail.flow.FlowRunner;
import com.brilalix.sail.flow.FlowTask;
import com.brilalix.sail.support.AppLogger;
import com.brilalix.sail.model2.DetailGroup;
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
 * Check maintenance status via remote endpoint
 */
public class MaintenanceCheckTask extends FlowTask {

  /**
   * The context argument is accepted but never stored or used.
   */
  public MaintenanceCheckTask(Context context) {
    super(TaskType.SAIL_TASK_CHECK_MAINTENANCE);
  }

  @Override
  public FlowResult execute(FlowRunner runner, FlowResult input) {
    // No method is set on the builder, so OkHttp sends a GET.
    Request request = new Request.Builder()
        .url(SdkManager.getConfig().getEndpoints().getMaintenanceUrl())
        .cacheControl(ClientHolder.getHttpClient())
        .build();

    // Execute request using shared client
    try (Response response = ClientHolder.getClient()
        .newCall(request).execute()) {
      if (response.isSuccessful()) {
        DetailGroup info = null;
        // The hint stays null when response.body() is null, and that null is still returned as
        // success.
        if (response.body() != null) {
          // string() reads the whole body and can itself throw IOException, which lands in the
          // catch below instead of producing a success.
          info = ResponseParser.parseMaintenance(response.body().string());
        }
        return FlowResult.success(StringDecoder.decode(19446), info, TaskType.SAIL_TASK_CHECK_MAINTENANCE);
      } else {
        AppLogger.getInstance().logInfo(StringDecoder.decode(19447) + response.code());
        // On this path the failure message is the string form of response.code(), not a decoded
        // message.
        return FlowResult.failure(String.valueOf(response.code()), null,
            TaskType.SAIL_TASK_CHECK_MAINTENANCE);
      }
    } catch (IOException e) {
      AppLogger.getInstance().logError(StringDecoder.decode(19448) + e);
      // Both SSL exceptions are IOException subclasses, so this test separates certificate or
      // handshake failures from other I/O errors such as timeouts and gives them their own
      // message.
      if (e instanceof SSLHandshakeException || e instanceof SSLPeerUnverifiedException) {
        return FlowResult.failure(StringDecoder.decode(19450), null,
            TaskType.SAIL_TASK_CHECK_MAINTENANCE);
      }
      return FlowResult.failure(StringDecoder.decode(19449), null,
          TaskType.SAIL_TASK_CHECK_MAINTENANCE);
    }
  }
}
