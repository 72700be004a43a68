package com.brilalix.sail.storage2;

import android.text.TextUtils;

import com.brilalix.sail.storage.KeyValueFile;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import decoder.StringDecoder;

/**
 *  title: key-value存储
 *
 * <p>按 store name 路由到对应的 {@link KeyValueFile}，并在首次使用时惰性创建。</p>
 *
 */
public class KeyValueStore {

    private final String storePrefix = StringDecoder.decode(21362);

    /**
     * key of {@link KeyValueStore#stores} 是 store name
     * value of {@link KeyValueStore#stores} 是对应的 {@link KeyValueFile}
     */
    private final ConcurrentHashMap stores = new ConcurrentHashMap();

    public void putValue(String storeName, String key, String value) {
        KeyValueFile store = getStore(storeName);
        store.put(key, value);
    }

    public String getValue(String storeName, String key) {
        KeyValueFile store = getStore(storeName);
        return store.get(key);
    }

    public boolean containsKey(String storeName, String key) {
        KeyValueFile store = getStore(storeName);
        return store.contains(key);
    }

    /**
     * The keys are copied before save(), so the returned list does not follow later changes to the
     * store.
     */
    public List listKeys(String storeName) {
        KeyValueFile store = getStore(storeName);
        Set keySet = store.asMap().keySet();
        ArrayList list = new ArrayList(keySet);
        store.save();
        return list;
    }

    /**
     * A null or empty name shares one default store. Files are created on first use and are never
     * removed from the map.
     */
    private synchronized KeyValueFile getStore(String storeName) {
        if (TextUtils.isEmpty(storeName)) {
            storeName = StringDecoder.decode(21363);
        }

        KeyValueFile store = (KeyValueFile)stores.get(storeName);
        if (store == null) {
            store = new KeyValueFile(StringDecoder.decode(21364) + storeName);
            stores.put(storeName, store);
        }
        return store;
    }

    public void removeValue(String storeName, String key) {
        KeyValueFile store = getStore(storeName);
        store.remove(key);
    }
}
