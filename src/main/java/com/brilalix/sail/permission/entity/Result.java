/*
 * Serializable outcome of one permission request, so it can travel as an Intent extra from the
 * transparent activity. toString renders it as a JSON object.
 */
package com.brilalix.sail.permission.entity;

import java.io.Serializable;
import java.util.List;

import strings.StringDecoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作用：
 * 1. 給外觀 使用者 返回結果
 */
public class Result implements Serializable {
    // 是否全部權限已授權
    public boolean isAllGranted;
    // 已授權 變量
    public List<String> granted;
    // 拒絕的权限
    public List<String> denied;
    // 再次询问的权限
    public List<String> askAgain;

    /**
     * A null list adds no key, so the JSON leaves out any list the checker left null.
     */
    public final void putStringList(String key, List<String> record, JSONObject jsonObject) throws JSONException {
        if (record != null) {
            JSONArray arr = new JSONArray();
            for (String str: record) {
                arr.put(str);
            }
            jsonObject.put(key, arr);
        }
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put(StringDecoder.decode(5166), isAllGranted);
            putStringList(StringDecoder.decode(5167), granted, json);
            putStringList(StringDecoder.decode(5168), denied, json);
            putStringList(StringDecoder.decode(5169), askAgain, json);
        } catch (JSONException e) {
            // On a JSONException the keys already put are still returned.
            e.printStackTrace();
        }
        return json.toString();
    }
}
