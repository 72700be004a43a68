/*
 * Parses the config-table response string into code, message, data and nested package metadata.
 * Any exception while parsing is logged, and the partly filled object is returned instead of being
 * thrown. signature is never set here.
 */
package com.brilalix.sail.feature.offline.chain.net;

import com.brilalix.sail.util.Logger2;

import java.io.Serializable;

import decoder.StringDecoder;

import org.json.JSONObject;

/**
 * 请求配置表接口返回的数据对象
 */
public class ConfigResponse implements Serializable {
    private static final long serialVersionUID = 0L;

    /**
     * 接口返回码
     */
    public int code;

    /**
     * 接口响应信息
     */
    public String message;

    /**
     * 数据
     */
    public String data;

    /**
     * 离线包元数据信息
     */
    public AppOffPkgMetaDataVO pkgMetaData;

    /**
     * 签名
     */
    public byte[] signature;

    static {
        StringDecoder.register(ConfigResponse.class, 272);
    }

    public static ConfigResponse fromJson(String jsonStr) {
        ConfigResponse res = new ConfigResponse();

        try {
            JSONObject json = new JSONObject(jsonStr);
            // Missing entries fall back to optInt's 0 and optString's empty string.
            res.code = json.optInt(StringDecoder.decode(6080));
            res.message = json.optString(StringDecoder.decode(6081));
            res.data = json.optString(StringDecoder.decode(6082));

            // A missing metadata object still yields an AppOffPkgMetaDataVO with default fields,
            // because its fromJson accepts null.
            res.pkgMetaData = AppOffPkgMetaDataVO.fromJson(json.optJSONObject(StringDecoder.decode(6083)));
        } catch (Exception e) {
            Logger2.logError(StringDecoder.decode(6084), e.getMessage());
        }

        return res;
    }

}
