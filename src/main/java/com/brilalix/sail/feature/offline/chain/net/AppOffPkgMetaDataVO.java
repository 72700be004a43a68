/*
 * Holds an offline package's metadata parsed from a JSON object: fromJson reads the id, type and
 * timestamp with defaults, then builds the module and key lists by passing each array element to
 * ModuleMetaData.fromJson and KeyInfo.fromJson.
 */
package com.brilalix.sail.feature.offline.chain.net;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import decoder.StringDecoder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 离线包元数据信息
 */
public class AppOffPkgMetaDataVO implements Serializable {
    private static final long serialVersionUID = 0L;

    /**
     * 离线包ID
     */
    public String packageId;

    /**
     * 离线包类型
     */
    public int packageType;

    /**
     * 时间戳
     */
    public long timestamp;

    /**
     * 模块数据
     */
    public List<ModuleMetaData> modules;

    /**
     * 密钥列表
     */
    public List<KeyInfo> keyInfos;

    static {
        // Runs once when the class is initialized, so it has already happened before any fromJson
        // call.
        StringDecoder.register(AppOffPkgMetaDataVO.class, 410);
    }

    /**
     * A null json returns an object whose fields all keep their Java defaults.
     */
    public static AppOffPkgMetaDataVO fromJson(JSONObject json) {
        AppOffPkgMetaDataVO vo = new AppOffPkgMetaDataVO();
        if (json != null) {
            vo.packageId = json.optString(StringDecoder.decode(6218), StringDecoder.decode(6219));
            vo.packageType = json.optInt(StringDecoder.decode(6220), 0);
            vo.timestamp = json.optLong(StringDecoder.decode(6221), 0);

            JSONArray dataArray = json.optJSONArray(StringDecoder.decode(6222));
            // An absent or empty array leaves modules, and likewise keyInfos, null rather than an
            // empty list; a non-object element reaches the element parser as null, because
            // optJSONObject returns null for it.
            if (dataArray!= null && dataArray.length() > 0) {
                vo.modules = new ArrayList();
                for (int i = 0; i < dataArray.length(); i++) {
                    vo.modules.add(ModuleMetaData.fromJson(dataArray.optJSONObject(i)));
                }
            }
            dataArray = json.optJSONArray(StringDecoder.decode(6223));
            if (dataArray!= null && dataArray.length() > 0) {
                vo.keyInfos = new ArrayList();
                for (int i = 0; i < dataArray.length(); i++) {
                    vo.keyInfos.add(KeyInfo.fromJson(dataArray.optJSONObject(i)));
                }
            }
        }

        return vo;
    }

}
