package com.brilalix.sail.model;

import org.json.JSONObject;

/**
 * A token answer of the sign-in service: the token (id), its refresh token (code), and where its
 * cookie goes (linkUrl + tag, or primaryAction for a sub page).
 */
public class PageConfig {
    public String id;
    public String code;
    public String linkUrl;
    public String tag;
    public Action primaryAction;

    public static class Action {
        public String url;
        public String sign;
        public String token;
        public boolean httpOnly;
        public boolean secure;

        static Action fromJson(JSONObject json) {
            if (json == null) return null;
            Action action = new Action();
            action.url = json.optString("url");
            action.sign = json.optString("sign");
            action.token = json.optString("token");
            action.httpOnly = json.optBoolean("httpOnly");
            action.secure = json.optBoolean("secure");
            return action;
        }
    }

    static PageConfig fromJson(JSONObject json) {
        if (json == null) return null;
        PageConfig config = new PageConfig();
        config.id = json.optString("id");
        config.code = json.optString("code");
        config.linkUrl = json.optString("linkUrl");
        config.tag = json.optString("tag");
        config.primaryAction = Action.fromJson(json.optJSONObject("primaryAction"));
        return config;
    }
}
