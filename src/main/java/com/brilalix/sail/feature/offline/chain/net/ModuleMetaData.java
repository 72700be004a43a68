/*
 * Represents one module of an offline package. fromJson reads the name, id, version bounds, string
 * version, priority, type, state and size, then parses the file array element by element through
 * MetaData.fromJson.
 */
package com.brilalix.sail.feature.offline.chain.net;

import com.brilalix.sail.util.MiscUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import decoder.StringDecoder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 模块元数据信息
 */
public class ModuleMetaData implements Serializable {

    /**
     * 模块名
     */
    public String moduleName;

    /**
     * 模块Id
     */
    public String moduleId;

    /**
     * 模块类型
     */
    public int moduleType;

    /**
     * 起用状态
     */
    public int moduleState;

    /**
     * 模块大小
     */
    public int size;

    /**
     * 优先级
     */
    public int priority;

    /**
     * 模块支持的最小版本
     */
    public int minVersion;

    /**
     * 模块支持的最大版本
     */
    public int maxVersion;

    /**
     * 模块版本号
     */
    public String moduleVersion;

    /**
     * 文件元数据列表
     */
    public List<MetaData> files;

    public static ModuleMetaData fromJson(JSONObject json) {
        ModuleMetaData md = new ModuleMetaData();
        // A null object returns a module with null strings, zero numbers and a null files list.
        if (json != null) {
            md.moduleName = MiscUtils.optStringSafe(json, StringDecoder.decode(14757));
            md.moduleId = MiscUtils.optStringSafe(json, StringDecoder.decode(14758));
            // The numeric fields use optInt, so a missing or non-numeric entry becomes 0 and
            // cannot be told apart from an explicit 0.
            md.minVersion = json.optInt(StringDecoder.decode(14759));
            md.maxVersion = json.optInt(StringDecoder.decode(14760));
            md.moduleVersion = MiscUtils.optStringSafe(json, StringDecoder.decode(14761));
            md.priority = json.optInt(StringDecoder.decode(14762));
            md.moduleType = json.optInt(StringDecoder.decode(14763));
            md.moduleState = json.optInt(StringDecoder.decode(14764));
            md.size = json.optInt(StringDecoder.decode(14765));
            JSONArray dataArray = json.optJSONArray(StringDecoder.decode(14766));
            // An absent or empty array leaves files null, not an empty list; a non-object element
            // becomes a MetaData with null fields, since MetaData.fromJson accepts null.
            if (dataArray != null && dataArray.length() > 0) {
                md.files = new ArrayList();
                for (int i = 0; i < dataArray.length(); i++) {
                    md.files.add(MetaData.fromJson(dataArray.optJSONObject(i)));
                }
            }

        }

        return md;
    }

}
