/*
 * Stores JavaScript-side string data per group and key, splitting it across two stores by size.
 * Every write puts a two-character hex flag in the small KeyValueStore: bit 0x02 marks a value
 * kept in the CacheStore, bit 0x01 an AES-encrypted value. Small values follow the flag in the
 * same entry. Large ones live only in the CacheStore. Reads parse the flag to know where to look
 * and whether to decrypt with the lazily fetched key. One instance is created through Holder, and
 * the async methods run the same work on SailExecutor.
 */
package com.brilalix.sail.feature.jsapi.cache;

import com.brilalix.sail.base.executor.SailExecutor;
import com.brilalix.sail.export.provider.EncryptProvider;
import com.brilalix.sail.export.provider.SailProviders;
import com.brilalix.sail.storage2.CacheStore;
import com.brilalix.sail.storage2.KeyValueStore;
import com.brilalix.sail.util.AesCrypto;
import com.brilalix.sail.util.Logger2;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import strings.StringDecoder;

public class JsDataManager {
    public interface ValueCallBack<T> {
        void onValue(T value);
    }

    /**
     * Static, but assigned in the constructor, so it is set when Holder creates the single
     * instance.
     */
    private static KeyValueStore smallDataStore;

    private final CacheStore largeDataStore;
    /**
     * Cached after the first successful fetch in getAesKey. getData reads this field directly
     * after calling getAesKey.
     */
    private byte[] aesKey;

    private JsDataManager() {
        smallDataStore = new KeyValueStore();
        largeDataStore = new CacheStore();
    }

    /**
     * Returns at once. Errors in the background write are only printed, so the caller never learns
     * of a failure.
     */
    public void putDataAsync(String dataGroup, String key, String value, boolean encrypted) {
        SailExecutor.getInstance().submitCachedDefault(() -> putDataSync(dataGroup, key, value, encrypted));
    }

    private void putDataSync(String dataGroup, String key, String value, boolean encrypted) {
        putData(dataGroup, key, value, encrypted);
    }

    public static class Holder {
        /**
         * Class initialisation of Holder creates the instance on first use, and the JVM makes that
         * creation thread-safe.
         */
        private static final JsDataManager INSTANCE = new JsDataManager();

        private Holder() {
        }

        public static JsDataManager getInstance() {
            return INSTANCE;
        }
    }

    public static JsDataManager getInstance() {
        return JsDataManager.Holder.getInstance();
    }

    /**
     * Clears both stores, so a key is fully gone whichever path stored it. Exceptions are printed
     * and swallowed.
     */
    public void removeData(String dataGroup, String key) {
        try {
            largeDataStore.removeString(dataGroup, key);

            smallDataStore.removeValue(dataGroup, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The callback runs on an executor thread, not the caller's.
     */
    public void getDataAsync(String dataGroup, String key, ValueCallBack callBack) {

        SailExecutor.getInstance().submitCachedDefault(() -> notifyCallback(dataGroup, key, callBack));
    }

    public void putData(String dataGroup, String key, String value, boolean encrypted) {
        try {
            // Example: a 10,000-byte value gives flag 0x00, or 0x01 if encrypted. A 20,000-byte
            // encrypted value gives 0x03.
            boolean largeValue = isLargeValue(value);
            byte largeData = 0;
            largeData |= largeValue ? 0x02 : 0x00;
            largeData |= encrypted ? 0x01 : 0x00;

            String storeFlag =  toHex(largeData);
            // getData always parses the first two characters as the flag, so a one-character hex
            // result gets a decoded prefix.
            if (storeFlag.length() == 1) {
                storeFlag = (StringDecoder.decode(17882) + storeFlag);
            }
            // Encryption happens before the size branch, but the size was judged on the plaintext.
            if (encrypted) {
                String aesBase64Key = AesCrypto.toBase64(getAesKey());
                value = AesCrypto.encrypt(value, aesBase64Key);
            }

            if (largeValue) {
                largeDataStore.putString(dataGroup, key, value);

                smallDataStore.putValue(dataGroup, key, storeFlag);
            } else {

                // Flag and value share one entry, e.g. flag "01" followed by the ciphertext.
                smallDataStore.putValue(dataGroup, key, storeFlag + value);

                // Drops any copy left by an earlier large write of the same key, so the cache
                // holds no stale value.
                largeDataStore.removeString(dataGroup, key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If no EncryptProvider is registered, the field stays null and the lookup is retried on the
     * next call.
     */
    public byte[] getAesKey() {
        if (aesKey == null) {
            EncryptProvider encryptProvider = SailProviders.getInstance().getProvider(EncryptProvider.class);
            if (encryptProvider != null) {
                aesKey = encryptProvider.getAesKey();
            } else {
                aesKey = null;
            }
        }
        return aesKey;
    }

    public List getKeys(String dataGroup){
        try {
            largeDataStore.listKeys(dataGroup);

            // Only the small store's keys are returned. putData writes that store on both paths,
            // so it lists every stored key. A copy is returned; on error the method logs and
            // returns an empty list.
            List smallDataKeys = smallDataStore.listKeys(dataGroup);

            return new ArrayList<>(smallDataKeys);
        } catch (Exception e) {
            String ex = e.toString();
            Logger2.logDebug(StringDecoder.decode(17883), ex);
        }
        return new ArrayList<>();
    }


    public boolean hasData(String dataGroup, String key){
        // Checks the small store alone, since every put leaves an entry there.
        return smallDataStore.containsKey(dataGroup,key);
    }

    private String toHex(byte data) {
        return String.format(StringDecoder.decode(17880), data);
    }

    private byte parseHex(String hexString) {
        // Parses base 16 and narrows to a byte, e.g. "03" becomes 3.
        return (byte) Integer.parseInt(hexString, 16);
    }

    public String getData(String dataGroup, String key) {
        try {
            String storeInfoAndValue = smallDataStore.getValue(dataGroup, key);
            // The first two characters are the flag written by putData. The rest is the inline
            // value when the 0x02 bit is clear.
            byte largeData = parseHex(storeInfoAndValue.substring(0, 2));
            // flag bit 0x02: value kept in the large data store, bit 0x01: value encrypted
            boolean isLarge = (largeData & 0x02) == 0x02;
            boolean isEncrypted = (largeData & 0x01) == 0x01;

            if (isLarge) {

                String source = largeDataStore.getString(dataGroup, key);

                if (isEncrypted) {
                    // Called only to fill the aesKey field that the next line reads.
                    getAesKey();
                    return new String(AesCrypto.decrypt(source, aesKey), StandardCharsets.UTF_8);
                } else {
                    return source;
                }
            } else {
                String source = storeInfoAndValue.substring(2);
                if (isEncrypted) {
                    getAesKey();
                    return new String(AesCrypto.decrypt(source, aesKey), StandardCharsets.UTF_8);
                } else {
                    return source;
                }
            }
        } catch (Exception e) {
            // Any failure in lookup, parsing or decryption ends here, and a decoded fallback
            // string is returned instead of the value.
            e.printStackTrace();
            return StringDecoder.decode(17881);
        }
    }


    private void notifyCallback(String dataGroup, String key, ValueCallBack callBack) {
        String jsonValue = getData(dataGroup, key);

        callBack.onValue(jsonValue);
    }

    private boolean isLargeValue(String value) {
        if (value == null) {
            return false;
        }
        // Measured in UTF-8 bytes, not characters. 4,000 three-byte characters make 12,000 bytes,
        // which is over the 10,240 limit.
        return value.getBytes(StandardCharsets.UTF_8).length > 10240;
    }
}
