/*
 * Builds the location of a named cache file. Both arguments are null-checked, then the name plus a
 * fixed suffix is passed to StorageFiles.resolve together with the context.
 */
package com.brilalix.sail.datastore;

import android.content.Context;

import com.brilalix.sail.jvm.Preconditions;
import com.brilalix.sail.storage.StorageFiles;

import java.io.File;

import strings.StringDecoder;

public abstract class CacheFiles {
    public static final File getCacheFile(Context context, String fileName) {
        Preconditions.checkNotNullParameter(context, StringDecoder.decode(5020));
        Preconditions.checkNotNullParameter(fileName, StringDecoder.decode(5021));
        return StorageFiles.resolve(context, fileName + StringDecoder.decode(5022));
    }
}
