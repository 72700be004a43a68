/*
 * Persists key-value pairs for one user and business id in a private SharedPreferences file. Each
 * value is stored as Base64 of a byte record whose first two bytes are a data mark and a type
 * mark. Values whose serialized form exceeds 102400 bytes are written through SailFileStorage to a
 * file named by the key, and the preferences entry then holds only the two marks. A process-wide
 * SailDataCache, keyed by a string combining userId, bizId and key, is checked before decoding and
 * filled on put. Per-key locks guard single-key reads and writes, while clear and bulk remove take
 * the whole-store lock.
 */
package com.brilalix.sail.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import strings.StringDecoder;

class SailDiskStorage implements IStorage {

    /**
     * Holds the Base64 records; its name is built from userId and bizId, so each pair gets its own
     * preferences file.
     */
    private final SharedPreferences sharedPreferences;

    /**
     * Holds payloads too large for preferences, one file per key, in a directory for the same
     * userId and bizId.
     */
    private final SailFileStorage fileStorage;

    /**
     * Supplies the per-key and whole-store objects the methods synchronize on, paired with unLock
     * or unLockWhole calls.
     */
    private final LockManager lockUtil;

    /**
     * Combined with bizId and each key to form the key used in the shared cache.
     */
    private String userId;
    private String bizId;

    public SailDiskStorage(Context context, String userId, String bizId) {
        this.userId = userId;
        this.bizId = bizId;
        sharedPreferences = context.getSharedPreferences(String.format(StringDecoder.decode(15230), userId, bizId), Context.MODE_PRIVATE);
        fileStorage = new SailFileStorage(context, userId, bizId);
        lockUtil = new LockManager();
        // Key generation runs on every construction; a failure is only logged and the instance is
        // still built.
        try {
            AESGCMUtils.generateAESKey();
        } catch (Exception e) {
            Log.d(StringDecoder.decode(15232), StringDecoder.decode(15231) + e);
        }
    }

    @Override
    public boolean clear() {
        // The file directory is deleted first, and the cache and preferences are cleared only when
        // that succeeds, so a failed clear leaves preferences untouched. evictAll empties the
        // whole shared cache, including entries of other instances, which then fall back to
        // reading their preferences.
        synchronized (lockUtil.lockWhole()) {
            if (!fileStorage.clear()) {
                lockUtil.unLockWhole();
                return false;
            } else {
                SailDataCache.getInstance().getCache().evictAll();
                sharedPreferences.edit().clear().apply();
                lockUtil.unLockWhole();
                return true;
            }
        }
    }

    /**
     * Checks preferences only; big entries still count because their two-byte marker record is
     * kept there.
     */
    @Override
    public boolean contains(String key) {
        return sharedPreferences.contains(key);
    }

    @Override
    public <T> T get(String key, Class<T> type, Object... args) {
        // A cache hit is returned as is, before any lock or decoding.
        String mapKey = String.format(StringDecoder.decode(15237), userId, bizId, key);
        Object value = SailDataCache.getInstance().getCache().get(mapKey);
        if (value != null) {
            return (T) value;
        } else {

            String data = null;
            // The per-key lock covers only the preferences read, and decoding runs after it. A
            // missing key yields DataUtil.getDefaultValue for type and args rather than null.
            synchronized (lockUtil.lock(key)) {
                data = sharedPreferences.getString(key, null);
                lockUtil.unLock(key);
                if (data == null) {
                    return DataUtil.getDefaultValue(type, args);
                }
            }
            // Byte 0 is the data mark and byte 1 the type mark; for inline records the payload
            // starts at index 2.
            byte[] raw = Base64.decode(data, Base64.DEFAULT);
            try {
                byte dataMark = raw[0];
                byte typeMark = raw[1];
                // Big-data records carry no payload in preferences, so the bytes come from the
                // file named by key; a missing file returns null.
                if ((dataMark & Constance.MARK_BIG_DATA) == Constance.MARK_BIG_DATA) {
                    byte[] encrypted = fileStorage.read(key);
                    if (encrypted == null) {
                        return null;
                    }
                    if ((dataMark & Constance.MARK_ENCRYPT) == Constance.MARK_ENCRYPT) {
                        byte[] decrypted = AESGCMUtils.decrypt(encrypted);
                        value = decrypted;
                    } else {
                        value = encrypted;
                    }
                } else if ((dataMark & Constance.MARK_ENCRYPT) == Constance.MARK_ENCRYPT) {
                    // Example: an unencrypted inline 5-byte string arrives as a 7-byte record, so
                    // 5 bytes are copied starting at index 2.
                    byte[] encrypted = new byte[raw.length - 2];
                    System.arraycopy(raw, 2, encrypted, 0, encrypted.length);
                    byte[] decrypted = AESGCMUtils.decrypt(encrypted);
                    value = decrypted;
                } else {
                    byte[] encrypted = new byte[raw.length - 2];
                    System.arraycopy(raw, 2, encrypted, 0, encrypted.length);
                    value = encrypted;
                }
                if (value == null) {
                    return null;
                }
                // The type flags are tested in this order, and the first whose bits are all set
                // picks the conversion. Values turned into a typed result are not cached here, so
                // each uncached call decodes them again.
                if ((typeMark & Constance.MARK_TYPE_BOOLEAN) == Constance.MARK_TYPE_BOOLEAN) {
                    return (T) Boolean.valueOf(((byte[]) value)[0] == (byte) 1 ? true : false);
                } else if ((typeMark & Constance.MARK_TYPE_FLOAT) == Constance.MARK_TYPE_FLOAT) {
                    return (T) Float.valueOf(DataUtil.bytesToFloat((byte[]) value));
                } else if ((typeMark & Constance.MARK_TYPE_STRING) == Constance.MARK_TYPE_STRING) {
                    return (T) new String((byte[]) value);
                } else if ((typeMark & Constance.MARK_TYPE_LONG) == Constance.MARK_TYPE_LONG) {
                    return (T) Long.valueOf(DataUtil.bytesToLong((byte[]) value));
                } else if ((typeMark & Constance.MARK_TYPE_INTEGER) == Constance.MARK_TYPE_INTEGER) {
                    return (T) Integer.valueOf(DataUtil.bytesToInt((byte[]) value));
                } else if ((typeMark & Constance.MARK_TYPE_OBJECT) == Constance.MARK_TYPE_OBJECT) {
                    return (T) DataUtil.bytesToObject((byte[]) value);
                } else if ((typeMark & Constance.MARK_TYPE_DOUBLE) == Constance.MARK_TYPE_DOUBLE) {
                    return (T) Double.valueOf(DataUtil.bytesToDouble((byte[]) value));
                } else {
                    // With no recognized type flag, the raw bytes are returned and cached, so
                    // later gets skip the preferences read.
                    SailDataCache.getInstance().getCache().put(mapKey, value);
                    return (T) value;
                }
            } catch (Exception e) {
                // Any failure while decoding, such as a record shorter than two bytes or a decrypt
                // error, returns null instead of the default.
                return null;
            }
        }
    }

    @Override
    public Map<String, Object> get(List<String> keys) {
        if (keys == null || keys.isEmpty()) {
            return Collections.emptyMap();
        }
        Map<String, Object> map = new HashMap<>();
        // Each key goes through the single-key get, so cache hits apply. Keys with a null result
        // are left out, and duplicate keys collapse into one entry.
        keys.forEach(key -> {
            Object obj = get(key, Objects.class);
            if (obj != null) {
                map.put(key, obj);
            }
        });
        return map;
    }

    @Override
    public List<String> getKeys() {
        // A fresh snapshot of the preference keys; the cache is not consulted, so only persisted
        // keys appear.
        return new ArrayList<>(sharedPreferences.getAll().keySet());
    }

    @Override
    public boolean put(Map<String, Object> kvs, boolean... needEncrypt) {
        // The one-element array lets the lambda below clear the flag; the same needEncrypt choice
        // applies to every entry.
        boolean[] allStored = {kvs != null && !kvs.isEmpty()};
        if (kvs != null && !kvs.isEmpty()) {
            kvs.forEach((key, obj) -> {
                if (!put(key, obj, needEncrypt)) {
                    allStored[0] = false;
                }
            });
        }
        // Returns true only if the map is non-empty and every individual put succeeded.
        return allStored[0];
    }

    @Override
    public boolean put(String key, Object obj, boolean... needEncrypt) {
        if (obj == null) {
            return false;
        }
        // The cache is updated only after the encoded value has been written to preferences.
        String mapKey = String.format(StringDecoder.decode(15237), userId, bizId, key);
        synchronized (lockUtil.lock(key)) {
            // Only the first needEncrypt element counts, and omitting it stores the value
            // unencrypted.
            boolean isEncrypted = (needEncrypt != null && needEncrypt.length != 0) && needEncrypt[0];
            // For large values, transform has already written the payload file before the
            // preferences record is stored.
            byte[] value = transform(isEncrypted, key, obj);
            if (value == null) {
                return false;
            }
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // Base64 lets the binary record be stored as a preferences string; apply writes it
            // asynchronously.
            editor.putString(key, Base64.encodeToString(value, Base64.DEFAULT));
            editor.apply();
            // The cache keeps the original object, not the encoded bytes, so a later get returns
            // that same object without decoding.
            SailDataCache.getInstance().getCache().put(mapKey, obj);
            lockUtil.unLock(key);
        }

        return true;
    }


    @Override
    public boolean remove(List<String> keys) {
        if (keys == null || keys.isEmpty()) {
            return false;
        }
        // The whole-store lock is held for the batch. Only keys whose file delete reports success,
        // which includes having no file, are dropped from the cache and preferences.
        synchronized (lockUtil.lockWhole()) {
            List deletedKeys = new ArrayList<>();
            keys.forEach(key -> {
                if (fileStorage.delete(key)) {
                    deletedKeys.add(key);
                }
            });
            SharedPreferences.Editor editor = sharedPreferences.edit();
            deletedKeys.forEach(key -> {
                String mapKey = String.format(StringDecoder.decode(15237), userId, bizId, key);
                SailDataCache.getInstance().getCache().remove(mapKey);
                editor.remove((String) key);
            });
            editor.apply();
            lockUtil.unLockWhole();
            // Example: with three keys where one file cannot be deleted, that key stays stored,
            // the other two are removed and the result is false. A repeated key counts twice, but
            // its second delete finds no file and succeeds.
            return keys.size() == deletedKeys.size();
        }
    }

    @Override
    public boolean remove(String key) {
        synchronized (lockUtil.lock(key)) {
            // File removal comes first; if it fails, the preference record and cache entry stay,
            // so the marker still points at the file.
            if (!fileStorage.delete(key)) {
                lockUtil.unLock(key);
                return false;
            } else {
                String mapKey = String.format(StringDecoder.decode(15237), userId, bizId, key);
                SailDataCache.getInstance().getCache().remove(mapKey);
                sharedPreferences.edit().remove(key).apply();
                lockUtil.unLock(key);
                return true;
            }
        }
    }

    // Encodes the value as [dataMark, typeMark, payload...]; large payloads go to a file and only the two marks are returned.
    private byte[] transform(boolean withEncrypt, String key, Object value) {
        // One of the encrypt or normal flags is set first; the big-data flag is added later only
        // when the payload goes to a file.
        byte dataMark = 0;
        if (withEncrypt) {
            dataMark |= Constance.MARK_ENCRYPT;
        } else {
            dataMark |= Constance.MARK_NORMAL_DATA;
        }
        byte typeMark = Constance.MARK_TYPE_ORIGIN;

        // Fixed-size primitives go straight to DataUtil with no size check, so they are stored
        // inline.
        if (value instanceof Integer) {
            return DataUtil.intToBytes(dataMark, typeMark, (Integer) value);
        } else if (value instanceof String) {
            byte[] valueData = ((String) value).getBytes(StandardCharsets.UTF_8);
            // The limit applies to the UTF-8 length before encryption: 102400 bytes stays inline,
            // and 102401 goes to a file.
            if (valueData.length > 102400L) {
                // dataMark holds only the flag chosen above, so equality with MARK_ENCRYPT means
                // encryption was requested.
                if (dataMark == Constance.MARK_ENCRYPT) {
                    valueData = AESGCMUtils.encrypt(valueData);
                    if (valueData == null) {
                        return null;
                    }
                }
                // The file holds the possibly encrypted bytes; a write failure makes put return
                // false without touching preferences.
                if (!fileStorage.write(key, valueData)) {
                    return null;
                } else {
                    dataMark |= Constance.MARK_BIG_DATA;
                    typeMark |= Constance.MARK_TYPE_STRING;
                    return new byte[]{dataMark, typeMark};
                }
            } else {
                if (dataMark == Constance.MARK_ENCRYPT) {
                    valueData = AESGCMUtils.encrypt(valueData);
                    if (valueData == null) {
                        return null;
                    }
                }

                // Inline layout is the two mark bytes followed by the payload, so a 10-byte
                // payload gives a 12-byte buffer.
                byte[] buffer = new byte[valueData.length + 2];
                typeMark = (byte) (typeMark | Constance.MARK_TYPE_STRING);

                buffer[0] = dataMark;
                buffer[1] = typeMark;
                System.arraycopy(valueData, 0, buffer, 2, valueData.length);
                return buffer;
            }

        } else if (value instanceof Boolean) {
            return DataUtil.booleanToBytes(dataMark, typeMark, (Boolean) value);
        } else if (value instanceof Float) {
            return DataUtil.floatToBytes(dataMark, typeMark, (Float) value);
        } else if (value instanceof Long) {
            return DataUtil.longToBytes(dataMark, typeMark, (Long) value);
        } else if (value instanceof Double) {
            return DataUtil.doubleToBytes(dataMark, typeMark, (Double) value);
        } else {
            try {
                // Other types are serialized by DataUtil.objectToBytes and follow the same
                // inline-or-file rule as strings.
                byte[] data = DataUtil.objectToBytes(value);
                if (data.length > 102400L) {
                    if (dataMark == Constance.MARK_ENCRYPT) {
                        data = AESGCMUtils.encrypt(data);
                    }
                    if (!fileStorage.write(key, data)) {
                        return null;
                    } else {
                        dataMark |= Constance.MARK_BIG_DATA;
                        typeMark |= Constance.MARK_TYPE_OBJECT;
                        return new byte[]{dataMark, typeMark};
                    }
                } else {
                    if (dataMark == Constance.MARK_ENCRYPT) {
                        data = AESGCMUtils.encrypt(data);
                        if (data == null) {
                            return null;
                        }
                    }
                    byte[] buffer = new byte[data.length + 2];
                    typeMark = (byte) (typeMark | Constance.MARK_TYPE_OBJECT);
                    buffer[0] = dataMark;
                    buffer[1] = typeMark;
                    System.arraycopy(data, 0, buffer, 2, data.length);
                    return buffer;
                }
            } catch (Exception e) {
                // A serialization or encryption failure is logged and yields null, which put
                // reports as false.
                Log.d(StringDecoder.decode(15235), StringDecoder.decode(15234) + e);
            }
            return null;
        }
    }
}
