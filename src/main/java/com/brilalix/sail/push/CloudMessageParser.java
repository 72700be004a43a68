/*
 * Casts the value from task.k() to a Bundle and builds a CloudMessage from the Intent stored under
 * one key, or returns null when no Intent is there. INSTANCE is a shared stateless instance.
 */
package com.brilalix.sail.push;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.cloudmessaging.CloudMessage;
import com.google.android.gms.tasks.Task;

import com.brilalix.sail.tasks.TaskConverter;

import strings.StringDecoder;

public final class CloudMessageParser implements TaskConverter {
    public static final CloudMessageParser INSTANCE = new CloudMessageParser();

    @Override
    public final Object convert(Task task) {
        Intent intent = (Intent) ((Bundle) task.k()).getParcelable(StringDecoder.decode(13414));
        if (intent != null) {
            return new CloudMessage(intent);
        }
        return null;
    }
}
