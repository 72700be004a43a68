/*
 * Obtains disk storage from SailStorageManager once, in the static initializer on first use of the
 * class, and hands it out through getStorage; AppHelper's application must exist by then, and a
 * null result fails class initialization.
 */
package com.brilalix.sail.appsupport;

import com.brilalix.sail.jvm.Preconditions;
import com.brilalix.sail.storage.IStorage;
import com.brilalix.sail.storage.SailStorageManager;

import decoder.StringDecoder;

public final class StorageHolder {

    public static final StorageHolder INSTANCE = new StorageHolder();

    public static IStorage storage;

    static {
        IStorage diskStorage = SailStorageManager.getDiskStorage(AppHelper.instance.getApplication(), null, null);
        Preconditions.checkNotNullExpressionValue(diskStorage, StringDecoder.decode(4892));
        storage = diskStorage;
    }

    public final IStorage getStorage() {
        return storage;
    }
}
