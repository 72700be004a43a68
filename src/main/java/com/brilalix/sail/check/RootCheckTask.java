/*
 * Detects signs of root with the RootBeer library, returns the verdict in a ToggleOption and, on a
 * suspicious device, reports an encoded probe summary to a server. execute runs the broad
 * short-circuit check first, and only when it fires do buildRootStatusCode run its own probe set
 * and reportRootStatus post the code asynchronously. The volatile serverCheckPassed flag links the
 * two: the OkHttp callback thread writes it, and later execute calls read it to skip reporting
 * once the server has accepted a report.
 */
package com.brilalix.sail.check;

import android.content.Context;

import com.brilalix.sail.model3.ToggleOption;
import com.brilalix.sail.flow.FlowResult;
import com.brilalix.sail.flow.FlowRunner;
import com.brilalix.sail.flow.FlowTask;
import com.scottyab.rootbeer.RootBeer;
import com.brilalix.sail.support.AppLogger;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;
import com.brilalix.sail.appcheck.ClientHolder;
import com.brilalix.sail.appcheck.SdkManager;
import com.brilalix.sailcommonflow.task.TaskType;

import java.io.IOException;
import java.text.DecimalFormat;

import decoder.StringDecoder;

/**
 * Check for root detection
 */
public class RootCheckTask extends FlowTask {
  public final Context context;
  // Whether the last root status report was accepted by the server
  public volatile boolean serverCheckPassed;

  public RootCheckTask(Context context) {
    super(TaskType.SAIL_TASK_CHECK_ROOT);
    this.context = context;
  }

  @Override
  public FlowResult execute(FlowRunner runner, FlowResult input) {
    boolean suspicious = isDeviceRooted(context);
    ToggleOption result = new ToggleOption();
    result.enabled = suspicious;
    if (suspicious) {
      String code = buildRootStatusCode(context.getApplicationContext());
      result.label = code;
      // A report is sent only while no earlier report has succeeded. The flag starts false, so the
      // first suspicious run always reports, and a failed report resets it so the next run tries
      // again.
      if (!serverCheckPassed) {
        // The call is enqueued, so execute returns without waiting and its result does not depend
        // on the report's outcome.
        reportRootStatus(code);
      }
    }
    return FlowResult.success(StringDecoder.decode(19235), result, TaskType.SAIL_TASK_CHECK_ROOT);
  }

  public final boolean isDeviceRooted(Context context) {
    RootBeer device = new RootBeer(context);
    device.setLogging(false);

    // The probes short-circuit, so the first one returning true ends the check. Later probes,
    // including the native check, run only on devices that pass the earlier ones.
    return device.detectRootManagementApps() ||
        device.detectPotentiallyDangerousApps() ||
        device.checkForBinary(StringDecoder.decode(19236)) ||
        device.checkForDangerousProps() ||
        device.checkForRWPaths() ||
        device.detectTestKeys() ||
        device.checkSuExists() ||
        device.checkForRootNative();
  }

  // Each detection result becomes one binary digit; the number is then formatted
  public static String buildRootStatusCode(Context context) {
    // The probe set differs from isDeviceRooted: checkForBusyBoxBinary() is included here and the
    // checkForBinary(...) probe is not.
    RootBeer device = new RootBeer(context);
    device.setLogging(false);

    StringBuilder status = new StringBuilder();
    if (device.checkForRootNative()) {
      status.append(StringDecoder.decode(19232));
    } else {
      status.append(StringDecoder.decode(19233));
    }
    if (device.checkSuExists()) {
      status.append(StringDecoder.decode(19232));
    } else {
      status.append(StringDecoder.decode(19233));
    }
    // This position and the one appended after the BusyBox probe come from no probe and always
    // take the decode(19233) value, which keeps ten positions in all.
    status.append(StringDecoder.decode(19233));
    if (device.checkForDangerousProps()) {
      status.append(StringDecoder.decode(19232));
    } else {
      status.append(StringDecoder.decode(19233));
    }
    if (device.detectTestKeys()) {
      status.append(StringDecoder.decode(19232));
    } else {
      status.append(StringDecoder.decode(19233));
    }
    if (device.checkForBusyBoxBinary()) {
      status.append(StringDecoder.decode(19232));
    } else {
      status.append(StringDecoder.decode(19233));
    }
    status.append(StringDecoder.decode(19233));
    if (device.checkForRWPaths()) {
      status.append(StringDecoder.decode(19232));
    } else {
      status.append(StringDecoder.decode(19233));
    }
    if (device.detectPotentiallyDangerousApps()) {
      status.append(StringDecoder.decode(19232));
    } else {
      status.append(StringDecoder.decode(19233));
    }
    if (device.detectRootManagementApps()) {
      status.append(StringDecoder.decode(19232));
    } else {
      status.append(StringDecoder.decode(19233));
    }

    // With ten binary digits the parsed value ranges from 0 to 1023. The append order makes the
    // checkForRootNative result the most significant digit and detectRootManagementApps the least.
    int result = Integer.parseInt(status.toString(), 2);
    DecimalFormat decimalFormat = new DecimalFormat(StringDecoder.decode(19234));
    return decimalFormat.format(result);
  }

  public final void reportRootStatus(String code) {
    FormBody requestBody = new FormBody.Builder()
        .add(StringDecoder.decode(19237), code)
        .build();

    Request request = new Request.Builder()
        .url(SdkManager.getConfig().getEndpoints().getRootReportUrl())
        .post(requestBody)
        .cacheControl(ClientHolder.getHttpClient())
        .build();

    Call call = ClientHolder.getClient().newCall(request);
    // The callbacks run on an OkHttp thread, which is why serverCheckPassed is volatile.
    call.enqueue(new Callback() {
      @Override
      public void onFailure(Call call, IOException ioException) {
        serverCheckPassed = false;
        AppLogger.getInstance().logError(StringDecoder.decode(2868) + ioException);
      }

      @Override
      public void onResponse(Call call, Response response) {
        try {
          serverCheckPassed = response.isSuccessful();
          if (!serverCheckPassed) {
            AppLogger.getInstance().logError(StringDecoder.decode(2869) + response.code());
          }
        } finally {
          // Closing in finally releases the connection even if logging throws.
          response.close();
        }
      }
    });
  }
}
