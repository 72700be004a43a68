package com.brilalix.sail.model;

import org.json.JSONObject;

/**
 * The sign-in service's answer: a status and, on success, the token data.
 */
public class ApiResponse {
    private int status;
    private PageConfig data;

    public static ApiResponse parse(String body) {
        ApiResponse response = new ApiResponse();
        try {
            JSONObject json = new JSONObject(body);
            response.status = json.optInt("status");
            response.data = PageConfig.fromJson(json.optJSONObject("data"));
        } catch (Exception e) {
            response.status = -1;
        }
        return response;
    }

    public int getStatus() {
        return status;
    }

    public PageConfig getData() {
        return data;
    }
}
