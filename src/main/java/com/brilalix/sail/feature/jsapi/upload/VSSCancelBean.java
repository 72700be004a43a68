package com.brilalix.sail.feature.jsapi.upload;

import com.brilalix.sail.feature.jsapi.JsonBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The upload task ids a page asks to cancel.
 */
public class VSSCancelBean extends JsonBean {
    public List<String> uploadTasks;

    @Override
    public void realParse(JSONObject json) {
        JSONArray array = json.optJSONArray("uploadTasks");
        if (array != null) {
            uploadTasks = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                uploadTasks.add(array.optString(i));
            }
        }
    }
}
