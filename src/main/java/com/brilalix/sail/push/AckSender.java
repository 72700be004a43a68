/*
 * Acknowledges a received CloudMessage on a worker and then releases a CountDownLatch. With a
 * message id, run() builds a bundle holding that id, the optional zza() integer and a true flag,
 * and sends it as request type 2 through the CloudClientRegistry for the context. Without an id it
 * uses TaskUtils.forResult(null) instead. In both cases a CountDownCompleteListener counts the
 * latch down once the task completes.
 */
package com.brilalix.sail.push;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.cloudmessaging.CloudMessage;
import com.google.android.gms.tasks.Task;

import com.brilalix.sail.tasks.TaskUtils;

import java.util.concurrent.CountDownLatch;

import strings.StringDecoder;

public final class AckSender implements Runnable {

    public final Context context;
    public final CloudMessage message;
    public final CountDownLatch latch;

    public AckSender(Context context, CloudMessage cloudMessage, CountDownLatch countDownLatch) {
        this.context = context;
        this.message = cloudMessage;
        this.latch = countDownLatch;
    }

    @Override
    public final void run() {
        Task task;
        CloudMessage cloudMessage = this.message;
        // TextUtils.isEmpty treats both null and "" as empty, so either one skips sending.
        if (TextUtils.isEmpty(cloudMessage.getMessageId())) {
            task = TaskUtils.forResult(null);
        } else {
            Bundle bundle = new Bundle();
            String messageId = cloudMessage.getMessageId();
            bundle.putString(StringDecoder.decode(13711), messageId);
            Integer integer = cloudMessage.zza();
            // The integer entry is written only when zza() yields a value, so the receiver sees no
            // entry rather than a default.
            if (integer != null) {
                bundle.putInt(StringDecoder.decode(13712), integer.intValue());
            }
            Context context = this.context;
            bundle.putBoolean(StringDecoder.decode(13713), true);
            task = CloudClientRegistry.getInstance(context).send(2, bundle);
        }
        CountDownLatch countDownLatch = this.latch;
        // The latch is released on the calling thread once the task completes.
        task.c(Runnable::run, new CountDownCompleteListener(countDownLatch));
    }
}
