/*
 * Gives the same set, get and remove operations, plus user- and business-scoped local variants, on
 * top of IStorage instances from SailStorageManager. Every operation first passes a one-time
 * availability check whose result is cached in two static fields. On failure it returns
 * ERROR_IMPORT_STORAGE_PACKAGE, null or an empty list. The data methods use a fixed decoded
 * namespace with the bean's groupId. The local-data methods use the bean's userId and bzId. The
 * memory field picks memory or disk storage each time.
 */
package com.brilalix.sail.feature.jsapi.uitl;

import android.text.TextUtils;

import com.brilalix.sail.app.AppContext;
import com.brilalix.sail.module2.ModuleAvailability;
import com.brilalix.sail.feature.jsapi.bean.GetDataBean;
import com.brilalix.sail.feature.jsapi.bean.GetLocalDataBean;
import com.brilalix.sail.feature.jsapi.bean.RemoveDataBean;
import com.brilalix.sail.feature.jsapi.bean.RemoveLocalDataBean;
import com.brilalix.sail.feature.jsapi.bean.SetDataBean;
import com.brilalix.sail.feature.jsapi.bean.SetLocalDataBean;
import com.brilalix.sail.storage.IStorage;
import com.brilalix.sail.storage.SailStorageManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import strings.StringDecoder;

public abstract class StorageDataAccess {
    /**
     * Only meaningful once storageChecked is true.
     */
    private static boolean storageAvailable;
    private static boolean storageChecked;

    /**
     * The first result, including false, is cached, so a failed check is never retried for the
     * rest of the process.
     */
    public static boolean isStorageReady() {
        if (storageChecked) {
            return storageAvailable;
        }
        storageAvailable = ModuleAvailability.checkStorageAvailable();
        storageChecked = true;
        return storageAvailable;
    }

    public static DataUtil.PutResult setData(SetDataBean setDataBean) {
        if (!isStorageReady()) {
            return DataUtil.PutResult.ERROR_IMPORT_STORAGE_PACKAGE;
        }
        boolean result;
        if (StringDecoder.decode(3180).equals(setDataBean.memory)) {
            result = SailStorageManager.getMemoryStorage(StringDecoder.decode(10953), setDataBean.groupId).put(setDataBean.key, setDataBean.value);
        } else {
            // Only disk storage takes the encryption flag. The memory branch above ignores
            // isEncrypted.
            result = SailStorageManager.getDiskStorage(AppContext.getContext(), StringDecoder.decode(10953), setDataBean.groupId)
                .put(setDataBean.key, setDataBean.value, StringDecoder.decode(3180).equals(setDataBean.isEncrypted));
        }
        return result ? DataUtil.PutResult.SUCCESS : DataUtil.PutResult.FAILED;
    }

    public static String getData(GetDataBean getDataBean) {
        if (!isStorageReady()) {
            return null;
        }
        IStorage storage;
        if (StringDecoder.decode(3180).equals(getDataBean.memory)) {
            storage = SailStorageManager.getMemoryStorage(StringDecoder.decode(10953), getDataBean.groupId);
        } else {
            storage = SailStorageManager.getDiskStorage(AppContext.getContext(), StringDecoder.decode(10953), getDataBean.groupId);
        }
        // The contains check lets a missing key return null before get is asked for a String.
        if (!storage.contains(getDataBean.key)) {
            return null;
        }
        return storage.get(getDataBean.key, String.class);
    }

    public static List removeData(RemoveDataBean removeDataBean) {
        if (!isStorageReady()) {
            return Collections.emptyList();
        }
        if (removeDataBean.isClearAll) {
            IStorage storage;
            List keys = new ArrayList<>();
            if (!TextUtils.isEmpty(removeDataBean.groupId)) {
                if (StringDecoder.decode(3180).equals(removeDataBean.memory)) {
                    storage = SailStorageManager.getMemoryStorage(StringDecoder.decode(10953), removeDataBean.groupId);
                } else {
                    storage = SailStorageManager.getDiskStorage(AppContext.getContext(), StringDecoder.decode(10953), removeDataBean.groupId);
                }
                // Keys are read before clear, so the returned list names what the clear removed.
                keys = storage.getKeys();
                storage.clear();
            }
            return keys;
        } else {
            IStorage storage;
            if (StringDecoder.decode(3180).equals(removeDataBean.memory)) {
                storage = SailStorageManager.getMemoryStorage(StringDecoder.decode(10953), removeDataBean.groupId);
            } else {
                storage = SailStorageManager.getDiskStorage(AppContext.getContext(), StringDecoder.decode(10953), removeDataBean.groupId);
            }
            // The result is all or nothing: every requested key when remove reports true,
            // otherwise an empty list, even if some keys were removed.
            if (storage.remove(removeDataBean.keys)) {
                return removeDataBean.keys;
            } else {
                return Collections.emptyList();
            }
        }
    }

    /**
     * Same flow as setData, but the storage is scoped by the caller's userId and bzId instead of
     * the fixed namespace and groupId.
     */
    public static DataUtil.PutResult setLocalData(SetLocalDataBean setLocalDataBean) {
        if (!isStorageReady()) {
            return DataUtil.PutResult.ERROR_IMPORT_STORAGE_PACKAGE;
        }
        boolean isSuccess = false;
        if (StringDecoder.decode(3180).equals(setLocalDataBean.memory)) {
            isSuccess = SailStorageManager.getMemoryStorage(setLocalDataBean.userId, setLocalDataBean.bzId)
                .put(setLocalDataBean.key, setLocalDataBean.value);
        } else {
            isSuccess = SailStorageManager.getDiskStorage(AppContext.getContext(), setLocalDataBean.userId, setLocalDataBean.bzId)
                .put(setLocalDataBean.key, setLocalDataBean.value, StringDecoder.decode(3180).equals(setLocalDataBean.isEncrypted));
        }
        return isSuccess ? DataUtil.PutResult.SUCCESS : DataUtil.PutResult.FAILED;
    }

    /**
     * Unlike removeData there is no clear-all path here. Only the listed keys are removed, with
     * the same all-or-nothing result.
     */
    public static List removeLocalData(RemoveLocalDataBean removeLocalDataBean) {
        if (!isStorageReady()) {
            return Collections.emptyList();
        }
        IStorage storage;
        boolean isSuccess;
        if (StringDecoder.decode(3180).equals(removeLocalDataBean.memory)) {
            storage = SailStorageManager.getMemoryStorage(removeLocalDataBean.userId, removeLocalDataBean.bzId);
        } else {
            storage = SailStorageManager.getDiskStorage(AppContext.getContext(), removeLocalDataBean.userId, removeLocalDataBean.bzId);
        }
        isSuccess = storage.remove(removeLocalDataBean.keys);
        if (isSuccess) {
            return removeLocalDataBean.keys;
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * Mirrors getData with userId and bzId scoping, returning null when storage is unavailable or
     * the key is absent.
     */
    public static String getLocalData(GetLocalDataBean getLocalDataBean) {
        if (!isStorageReady()) {
            return null;
        }
        IStorage storage;
        if (StringDecoder.decode(3180).equals(getLocalDataBean.memory)) {
            storage = SailStorageManager.getMemoryStorage(getLocalDataBean.userId, getLocalDataBean.bzId);
        } else {
            storage = SailStorageManager.getDiskStorage(AppContext.getContext(), getLocalDataBean.userId, getLocalDataBean.bzId);
        }
        if (!storage.contains(getLocalDataBean.key)) {
            return null;
        }
        return storage.get(getLocalDataBean.key, String.class);
    }
}
