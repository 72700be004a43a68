package com.brilalix.sail.model;

import org.json.JSONObject;

/**
 * Only the status of a service answer (used to see that a token was rejected).
 */
public class SimpleResponse {
    private int status;

    public static SimpleResponse parse(String body) {
        SimpleResponse response = new SimpleResponse();
        try {
            response.status = new JSONObject(body).optInt("status");
        } catch (Exception e) {
            response.status = -1;
        }
        return response;
    }

    public int getStatus() {
        return status;
    }
}
