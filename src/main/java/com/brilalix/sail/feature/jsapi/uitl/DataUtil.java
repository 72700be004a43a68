/*
 * Bridges the JavaScript get, set and remove data calls to one of two backends. The in-memory
 * MemoryDataStore is chosen when the bean's memory field equals a decoded marker, and
 * JsDataManager's persistent stores are used otherwise. Memory keys are flattened to groupId, a
 * decoded separator and the key, or the bare key when groupId is empty. JsDataManager takes group
 * and key separately. PutResult reports the outcome of writes, and encrypted writes are refused up
 * front when no AES key is available.
 */
package com.brilalix.sail.feature.jsapi.uitl;

import android.text.TextUtils;

import com.brilalix.sail.feature.jsapi.bean.GetDataBean;
import com.brilalix.sail.feature.jsapi.bean.RemoveDataBean;
import com.brilalix.sail.feature.jsapi.bean.SetDataBean;
import com.brilalix.sail.feature.jsapi.cache.JsDataManager;
import com.brilalix.sail.feature.jsbridge.handler.BaseJsApiHandler;
import com.brilalix.sail.memory.MemoryDataStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import strings.StringDecoder;

import org.json.JSONException;

public abstract class DataUtil {

    public interface AsyncGetDataCallback {
        void onResult(String value);
    }

    /**
     * setData here returns only ERROR_NO_AES_KEY or SUCCESS. FAILED and
     * ERROR_IMPORT_STORAGE_PACKAGE come from StorageDataAccess.
     */
    public enum PutResult {
        ERROR_NO_AES_KEY,
        SUCCESS,
        FAILED,
        ERROR_IMPORT_STORAGE_PACKAGE
    }

    public static PutResult setData(SetDataBean setDataBean, boolean dataLarge) {
        String key = setDataBean.key;
        String value = setDataBean.value;
        if (StringDecoder.decode(3180).equals(setDataBean.memory)) {

            if (!TextUtils.isEmpty(setDataBean.groupId)) {
                // Example: groupId "g" and key "k" become "g", the separator, then "k".
                key = setDataBean.groupId + StringDecoder.decode(3181) + key;
            }
            MemoryDataStore.put(key, value);
        } else {
            boolean encrypted = StringDecoder.decode(3180).equals(setDataBean.isEncrypted);
            // Checked before the write, so an encrypted value is never handed to JsDataManager
            // while the key is missing.
            if (encrypted) {
                if (JsDataManager.getInstance().getAesKey() == null) {
                    return PutResult.ERROR_NO_AES_KEY;
                }
            }

            // In the async path SUCCESS is returned before the write runs, and later failures are
            // only printed, so SUCCESS means the write was accepted.
            if (dataLarge) {
                JsDataManager.getInstance().putDataAsync(setDataBean.groupId, key, value, encrypted);
            } else {
                JsDataManager.getInstance().putData(setDataBean.groupId, key, value, encrypted);
            }
        }
        return PutResult.SUCCESS;
    }


    /**
     * Returns null for a missing key, so callers can tell absence apart from a stored value.
     */
    public static String getData(GetDataBean getDataBean) {
        if (StringDecoder.decode(3180).equals(getDataBean.memory)) {
            String key = getDataBean.key;
            if (!TextUtils.isEmpty(getDataBean.groupId)) {
                key = getDataBean.groupId + StringDecoder.decode(3181) + getDataBean.key;
            }
            if (!MemoryDataStore.contains(key)) {
                return null;
            }

            return MemoryDataStore.get(key);
        } else {
            // The presence check comes first because JsDataManager.getData returns a fallback
            // string, not null, when a read fails.
            if (!JsDataManager.getInstance().hasData(getDataBean.groupId, getDataBean.key)) {
                return null;
            } else {
                return JsDataManager.getInstance().getData(getDataBean.groupId, getDataBean.key);
            }
        }
    }

    /**
     * The memory branch calls back synchronously on the caller's thread. The persistent branch
     * calls back later from an executor thread. Found values are wrapped in a JSON object under a
     * decoded field name.
     */
    public static void getDataAsync(GetDataBean getDataBean, AsyncGetDataCallback callback) throws JSONException {
        if (StringDecoder.decode(3180).equals(getDataBean.memory)) {
            String key = getDataBean.key;
            if (!TextUtils.isEmpty(getDataBean.groupId)) {
                key = getDataBean.groupId + StringDecoder.decode(3181) + getDataBean.key;
            }
            if (!MemoryDataStore.contains(key)) {
                callback.onResult(null);
                return;
            }
            String value = MemoryDataStore.get(key);
            HashMap<String, Object> datas = new HashMap<>();
            datas.put(StringDecoder.decode(3188), value);
            callback.onResult(BaseJsApiHandler.toJsonString(datas));
        } else {
            if (!JsDataManager.getInstance().hasData(getDataBean.groupId, getDataBean.key)) {
                callback.onResult(null);
            } else {
                JsDataManager.getInstance().getDataAsync(getDataBean.groupId, getDataBean.key, new JsDataManager.ValueCallBack<String>() {
                    @Override
                    public void onValue(String value) {
                        HashMap<String, Object> datas = new HashMap<>();
                        datas.put(StringDecoder.decode(1482), value);
                        try {
                            callback.onResult(BaseJsApiHandler.toJsonString(datas));
                        } catch (JSONException e) {
                            // This runs on the executor thread, so the wrapped JSONException
                            // surfaces there, not at the getDataAsync caller.
                            throw new RuntimeException(e);
                        }
                    }
                });
            }
        }
    }



    /**
     * With isClearAll and an empty groupId nothing is removed and an empty list is returned.
     * Otherwise the keys found for the group are removed and returned.
     */
    public static List removeData(RemoveDataBean removeDataBean) {
        if (removeDataBean.isClearAll) {
            List keys = new ArrayList<>();
            if (!TextUtils.isEmpty(removeDataBean.groupId)) {
                if (StringDecoder.decode(3180).equals(removeDataBean.memory)) {
                    // The listed keys are joined to the group prefix before removal, and they are
                    // copied first so removing entries does not disturb the list being iterated.
                    keys = new ArrayList<>(MemoryDataStore.listKeys(removeDataBean.groupId));
                    for (Object keyTemp : keys) {
                        MemoryDataStore.remove(removeDataBean.groupId + StringDecoder.decode(3181) + (String) keyTemp);
                    }
                } else {
                    keys = new ArrayList<>(JsDataManager.getInstance().getKeys(removeDataBean.groupId));
                    for (Object keyTemp : keys) {
                        JsDataManager.getInstance().removeData(removeDataBean.groupId, (String) keyTemp);
                    }
                }
            }
            return keys;
        } else {
            for (String removeDataTemp : removeDataBean.keys) {
                if (StringDecoder.decode(3180).equals(removeDataBean.memory)) {
                    if (!TextUtils.isEmpty(removeDataBean.groupId)) {
                        removeDataTemp = removeDataBean.groupId + StringDecoder.decode(3181) + removeDataTemp;
                    }
                    MemoryDataStore.remove(removeDataTemp);
                } else {
                    JsDataManager.getInstance().removeData(removeDataBean.groupId, removeDataTemp);
                }
            }
            // Returns the requested keys as given, whether or not each one existed.
            return removeDataBean.keys;
        }

    }
}
