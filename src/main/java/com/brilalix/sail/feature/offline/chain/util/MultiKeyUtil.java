/*
 * Keeps a version-ordered set of RSA public key records, persisted in a KeyValueFile as a Base64
 * string of a Java-serialized map, and chooses the active public key from it. At construction,
 * initialize loads the saved map and takes the newest entry's key. It falls back to the
 * ConfigNetProxyProvider key when the map is empty or the newest key fails to load. updateKeys
 * adds records from a ConfigResponse only when their signature verifies against the active key,
 * then saves the whole map. findPublicKey resolves a module's key through the offline config and
 * returns the active key whenever no record applies.
 */
package com.brilalix.sail.feature.offline.chain.util;

import android.text.TextUtils;
import android.util.Base64;

import com.brilalix.sail.export.provider.ConfigNetProxyProvider;
import com.brilalix.sail.export.provider.SailProviders;
import com.brilalix.sail.feature.offline.chain.net.ConfigResponse;
import com.brilalix.sail.feature.offline.chain.net.KeyInfo;
import com.brilalix.sail.feature.offline.chain.net.MetaData;
import com.brilalix.sail.feature.offline.chain.net.ModuleMetaData;
import com.brilalix.sail.offline.OfflineConfigHolder;
import com.brilalix.sail.storage.KeyValueFile;
import com.brilalix.sail.util.Logger2;
import com.brilalix.sail.util.RsaUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.PublicKey;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import strings.StringDecoder;

public class MultiKeyUtil {
    private final String storeName = StringDecoder.decode(15815);
    /**
     * Orders version strings by the integer after their first character, so "v2" and "v10" compare
     * as 2 and 10 and "v10" sorts last, where plain string order would put it first. Every key put
     * into or looked up through a map using this comparator must be one character followed by a
     * decimal integer, or parseInt throws NumberFormatException.
     */
    private final Comparator<String> versionComparator = new Comparator<String>() {
        @Override
        public int compare(String o1, String o2) {
            String v1 = o1.substring(1);
            String v2 = o2.substring(1);

            int n1 = Integer.parseInt(v1);
            int n2 = Integer.parseInt(v2);

            return Integer.compare(n1, n2);
        }
    };
    /**
     * Records keyed by their keyValue (the version string), kept in ascending version order so
     * lastEntry is the newest key.
     */
    private TreeMap<String, KeyInfo> keyInfos = new TreeMap<>(versionComparator);
    /**
     * Created when the class is initialized, so getInstance normally finds it already set and
     * skips the locked branch.
     */
    private static volatile MultiKeyUtil instance = new MultiKeyUtil();
    private final KeyValueFile storage;
    private PublicKey publicKey;
    private String publicKeyVersion;
    private final String keyName = StringDecoder.decode(15816);

    /**
     * The records are copied into a TreeMap with natural ordering before writing because a TreeMap
     * serializes its comparator, and the anonymous versionComparator is not Serializable, so
     * writing keyInfos directly would throw NotSerializableException. An IOException is only
     * logged and nothing is stored.
     */
    private void saveKeys(TreeMap<String, KeyInfo> keyInfos) {
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(byteArrayOutputStream);
            TreeMap<String, KeyInfo> plainKeyInfos = new TreeMap<>();
            plainKeyInfos.putAll(keyInfos);
            oos.writeObject(plainKeyInfos);
            oos.close();
            byteArrayOutputStream.close();

            // 保存到storage
            String base64Keys = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
            storage.putString(StringDecoder.decode(15817), base64Keys);
        } catch (IOException e) {
            Logger2.logDebug(StringDecoder.decode(15819), StringDecoder.decode(15818)+e);
        }
    }

    /**
     * Returns the versions in ascending comparator order; the array is empty when no records are
     * held.
     */
    public String[] getKeyVersions() {
        return keyInfos.keySet().toArray(new String[0]);
    }

    /**
     * Returns the active publicKey unless the loaded config has a module matching both name and id
     * whose first file path is a key in keyInfos. In that case it returns the key built from that
     * record's keyId. A missing config, empty arguments or an empty module list all fall through
     * to the active key.
     */
    public PublicKey findPublicKey(String targetModule, String targetModuleId) {
        ConfigResponse configResponse = OfflineConfigHolder.getInstance().loadConfig();
        if (configResponse == null) {
            return publicKey;
        }
        if (!TextUtils.isEmpty(targetModule) && !TextUtils.isEmpty(targetModuleId)) {
            List<ModuleMetaData> list = configResponse.pkgMetaData.modules;
            if (list != null && !list.isEmpty()) {
                for (ModuleMetaData module : configResponse.pkgMetaData.modules) {
                    if (targetModule.equals(module.moduleName) && targetModuleId.equals(module.moduleId)) {
                        try {
                            // Throws when the module has no files; the catch then logs the error
                            // and breaks out of the loop, so a failing module ends the search with
                            // the active key, while a module without a record only moves on to the
                            // next match.
                            MetaData metaData = module.files.get(0);
                            KeyInfo keyInfo = findKeyInfo(metaData.filePath);
                            if (keyInfo != null) {
                                return RsaUtils.loadPublicKey(keyInfo.keyId);
                            }
                            continue;
                        } catch (Exception e) {
                            Logger2.logDebug(StringDecoder.decode(15826), StringDecoder.decode(15825) + e);
                        }
                        break;
                    }
                }
                return publicKey;
            }
            return publicKey;
        }
        return publicKey;
    }

    /**
     * Uses a linear scan with equals instead of keyInfos.get, so the version comparator never runs
     * on the argument; a path that is not in version format returns null rather than throwing.
     */
    private KeyInfo findKeyInfo(String key) {
        for (Map.Entry<String, KeyInfo> entry : keyInfos.entrySet()) {
            if (entry.getKey().equals(key)) {
                return entry.getValue();
            }
        }
        return null;
    }

    /**
     * 更新公钥数据
     */
    public void updateKeys(ConfigResponse configResponse) {
        //更新keyInfos，验签通过的新keyInfo加入进去
        List<KeyInfo> list = configResponse.pkgMetaData.keyInfos;
        // Assumes configResponse and its pkgMetaData are non-null; a null or empty keyInfos list
        // returns without saving anything.
        if (list == null || list.isEmpty()) {
            return;
        }
        for (KeyInfo keyInfo: configResponse.pkgMetaData.keyInfos) {
            try {
                // Each record is accepted only if the signature Base64-decoded from keyAlias
                // verifies the UTF-8 bytes of keyId under the current active key. A failed check
                // or an exception skips just that record.
                boolean isSignatureValid = RsaUtils.verifySignature(publicKey, keyInfo.keyId.getBytes(StandardCharsets.UTF_8), Base64.decode(keyInfo.keyAlias, Base64.DEFAULT));
                if (!isSignatureValid) {
                    continue;
                }
                // A record with an existing version replaces the stored one. The active publicKey
                // is not changed here; only initialize sets it.
                keyInfos.put(keyInfo.keyValue, keyInfo);
            } catch (Exception e) {
                Logger2.logDebug(StringDecoder.decode(15828), StringDecoder.decode(15827)+e);
            }
        }
        //保存更新后的keys
        saveKeys(keyInfos);
    }


    /**
     * storage must be assigned before initialize, because loadKeys reads from it.
     */
    private MultiKeyUtil() {
        storage = new KeyValueFile(storeName);
        initialize();
    }

    public static MultiKeyUtil getInstance() {
        if (instance == null) {
            synchronized (MultiKeyUtil.class) {
                if (instance == null) {
                    instance = new MultiKeyUtil();
                }
            }
        }
        return instance;
    }


    /**
     * Returns the saved records re-sorted with versionComparator, or an empty map when reading or
     * deserializing fails with IOException or ClassNotFoundException.
     */
    private TreeMap<String, KeyInfo> loadKeys() {
        try {
            String base64Bytes = storage.getString(StringDecoder.decode(15820));
            byte[] byteArray = Base64.decode(base64Bytes, Base64.DEFAULT);
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(byteArray);
            ObjectInputStream ois = new ObjectInputStream(byteArrayInputStream);
            TreeMap<String, KeyInfo> keyInfos = (TreeMap<String, KeyInfo>) ois.readObject();
            ois.close();
            byteArrayInputStream.close();
            // The stored map uses natural string order, so it is rebuilt with the version
            // comparator; without this, lastEntry would pick "v9" over "v10".
            TreeMap<String, KeyInfo> map = new TreeMap<>(versionComparator);
            map.putAll(keyInfos);
            return map;
        } catch (IOException | ClassNotFoundException e) {
            Logger2.logDebug(StringDecoder.decode(15822), StringDecoder.decode(15821)+e);
            return new TreeMap<>(versionComparator);
        }
    }

    /**
     * 读取publicKey和publicKeVersion
     */
    private void initialize() {
        // Replaces the field's initial empty map with the loaded records.
        keyInfos = loadKeys();
        ConfigNetProxyProvider provider = SailProviders.getInstance().getProvider(ConfigNetProxyProvider.class);
        if (!keyInfos.isEmpty()) {
            try {
                // The highest version becomes the active key; if its keyId cannot be loaded, the
                // provider's key and version are used instead, when a provider exists.
                KeyInfo keyInfo = keyInfos.lastEntry().getValue();
                //公钥
                publicKey = RsaUtils.loadPublicKey(keyInfo.keyId);
                publicKeyVersion = keyInfo.keyValue;
            } catch (Exception e) {
                Logger2.logDebug(StringDecoder.decode(15824), StringDecoder.decode(15823)+e);
                if (provider != null) {
                    publicKey = provider.getPublicKey();
                    publicKeyVersion = provider.publicKeyVersion();
                }
            }
        } else {
            //兜底
            if (provider != null) {
                // With no saved records, the provider's key becomes the active key. It is added to
                // keyInfos in memory, and reaches storage only on the next saveKeys from
                // updateKeys.
                publicKey = provider.getPublicKey();
                publicKeyVersion = provider.publicKeyVersion();
                if (publicKey != null) {
                    KeyInfo keyInfo = new KeyInfo();
                    // keyId holds the Base64 of the encoded key, the same form
                    // RsaUtils.loadPublicKey reads in findPublicKey and initialize.
                    keyInfo.keyId = Base64.encodeToString(publicKey.getEncoded(), Base64.DEFAULT);
                    keyInfo.keyValue = publicKeyVersion;
                    keyInfos.put(publicKeyVersion, keyInfo);
                }
            }
        }
    }

    public PublicKey getPublicKey() {
        return publicKey;
    }

    public String getPublicKeyVersion() {
        return publicKeyVersion;
    }
}
