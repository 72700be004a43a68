package com.brilalix.sail.push;

import android.util.Log;

import com.google.android.gms.cloudmessaging.zzd;

import java.util.Objects;

import strings.StringDecoder;

public final class CloudMessagingClassLoader extends ClassLoader {
    // Resolves one specific class name to the binder wrapper, everything else goes to the parent.
    @Override
    public final Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        // The target name is decoded on every call. Objects.equals lets a null name fall through
        // to the parent loader.
        String target = StringDecoder.decode(13796);
        if (Objects.equals(name, target)) {
            String tag = StringDecoder.decode(13797);
            if (Log.isLoggable(tag, Log.DEBUG)) {
                Log.d(tag, StringDecoder.decode(13798));
            }
            return zzd.class;
        }
        return super.loadClass(name, resolve);
    }
}
