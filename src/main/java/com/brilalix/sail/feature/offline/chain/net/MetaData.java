/*
 * Describes one file of a module, parsed by fromJson from a JSON object; a null object yields
 * all-null fields.
 */
package com.brilalix.sail.feature.offline.chain.net;

import com.brilalix.sail.util.MiscUtils;

import java.io.Serializable;

import decoder.StringDecoder;

import org.json.JSONObject;

/**
 * 文件元数据信息
 */
public class MetaData implements Serializable {
    private static final long serialVersionUID = 0L;

    /**
     * 文件名
     */
    public String fileName;

    /**
     * 文件版本号
     */
    public Integer version;

    /**
     * 文件校验和
     */
    public String checksum;

    /**
     * 资源下载地址
     */
    public String downloadUrl;

    /**
     * 当前文件终端存储路径
     */
    public String filePath;

    static {
        // Runs when the class is initialized, so it precedes any fromJson call.
        StringDecoder.register(MetaData.class, 418);
    }

    public static MetaData fromJson(JSONObject json) {
        MetaData data = new MetaData();
        if (json != null) {
            data.fileName = MiscUtils.optStringSafe(json, StringDecoder.decode(12651));
            // Boxed from optInt, so a missing or non-numeric entry becomes 0, never null, even
            // though the field type could hold null.
            data.version = json.optInt(StringDecoder.decode(12652));
            data.checksum = MiscUtils.optStringSafe(json, StringDecoder.decode(12653));
            data.downloadUrl = MiscUtils.optStringSafe(json, StringDecoder.decode(12654));
            data.filePath = MiscUtils.optStringSafe(json, StringDecoder.decode(12655));
        }

        return data;
    }
}
