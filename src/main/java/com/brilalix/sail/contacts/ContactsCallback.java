package com.brilalix.sail.contacts;

import org.json.JSONArray;

/**
 *  title: 返回获取手机联系人的结果
 *
 */
public interface ContactsCallback {
    /**
     * Receives the full contact list.
     */
    void onSuccess(JSONArray contacts);
    /**
     * The message comes from an exception and may be null.
     */
    void onError(String errorMsg);
}
