/*
 * Reports whether the device currently has an available active network by querying
 * ConnectivityManager, without contacting any server.
 */
package com.brilalix.sail.check;

import android.content.Context;
import android.net.ConnectivityManager;

import com.brilalix.sail.flow.FlowResult;
import com.brilalix.sail.flow.FlowRunner;
import com.brilalix.sail.flow.FlowTask;
import com.brilalix.sailcommonflow.task.TaskType;

import decoder.StringDecoder;

/**
 * Check overall network availability
 */
public class NetworkCheckTask extends FlowTask {

  public final Context context;

  public NetworkCheckTask(Context context) {
    super(TaskType.SAIL_TASK_CHECK_NETWORK);
    this.context = context;
  }

  @Override
  public FlowResult execute(FlowRunner runner, FlowResult input) {
    // The task always succeeds and the answer travels in the Boolean payload, so a device with no
    // connection still yields a success result holding false.
    Boolean available = isNetworkAvailable(context);
    return FlowResult.success(StringDecoder.decode(19304), available, TaskType.SAIL_TASK_CHECK_NETWORK);
  }

  public final boolean isNetworkAvailable(Context context) {
    ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
    // Any missing piece, whether no ConnectivityManager or no active network, counts as
    // unavailable.
    return cm != null && cm.getActiveNetworkInfo() != null &&
        cm.getActiveNetworkInfo().isAvailable();
  }
}
