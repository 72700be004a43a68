package com.brilalix.sail.request;

import java.util.List;
import java.util.Map;

/**
 * A module download: the files' URLs, their signatures and wrapped AES keys, the secret key that
 * unwraps them, and the module's state on the device.
 */
public class DownloadNodeRequest extends ChainRequest {
    public List<String> urls;
    public byte[] secretKey;
    public Map<String, String> signatures;
    public Map<String, String> encryptedKeys;

    public long createTime;
    public String moduleId;
    public String moduleName;
    public byte[] publicKey;
    public int installedVersion;
    public int priority;
    public int moduleType;
    public Map<String, String> checkSumMap;
    public Map<String, String> fileUrlMap;
    public List<String> fileUrlList;
}
