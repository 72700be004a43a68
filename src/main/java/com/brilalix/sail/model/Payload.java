package com.brilalix.sail.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A token request to the sign-in service: for the home page the SSO token (with the message and
 * title from the environment), for a sub page the scope (sign) and the current token (ext).
 */
public class Payload {
    public String url;
    public String token;
    public String message;
    public String title;
    public String sign;
    public String ext;

    public String toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("token", token);
        json.put("message", message);
        json.put("title", title);
        json.put("sign", sign);
        json.put("ext", ext);
        return json.toString();
    }
}
