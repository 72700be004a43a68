package com.brilalix.sail.contacts;

import org.json.JSONArray;
import org.json.JSONException;

/**
 *  title: 读取手机联系人的方法
 *
 */
public interface ContactsSource {
    /**
     * Implementations may throw JSONException while building the result.
     */
    JSONArray fetchContacts() throws JSONException;
}
