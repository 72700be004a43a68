/*
 * Holds the upload settings that realParse reads from a JSON object, with a default for each
 * missing key. VSSUploadManager reads them to choose the picker, cap the file count and reject
 * oversized files.
 */
package com.brilalix.sail.feature.jsapi.upload;

import com.brilalix.sail.feature.jsapi.JsonBean;

import strings.StringDecoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class UploadFileBean extends JsonBean {
    public String category;
    public String description;
    public long maxSize;
    public int maxCount;
    public PickFromType source;
    public String[] acceptTypes;

    @Override
    public void realParse(JSONObject json) {
        // -1 means no size limit, and VSSUploadManager skips its size check when maxSize is -1.
        this.maxSize = json.optLong(StringDecoder.decode(15667), -1);
        this.category = json.optString(StringDecoder.decode(15668), StringDecoder.decode(15669));
        this.description = json.optString(StringDecoder.decode(15670), StringDecoder.decode(15669));
        this.maxCount = json.optInt(StringDecoder.decode(15671), 1);
        // Zero or negative counts, e.g. 0 or -3, become 1, so at least one file may be chosen.
        if (this.maxCount <= 0) {
            this.maxCount = 1;
        }
        // An unknown tag gives a null source, which VSSUploadManager handles like the file
        // manager.
        this.source = PickFromType.fromTag(json.optString(StringDecoder.decode(15672), StringDecoder.decode(15673)));
        JSONArray array = json.optJSONArray(StringDecoder.decode(15674));
        // A missing or empty array gives one default entry rather than an empty array; otherwise
        // each entry is lowercased.
        if (array == null || array.length() <= 0) {
            this.acceptTypes = new String[]{StringDecoder.decode(15675)};
            return;
        }
        this.acceptTypes = new String[array.length()];
        for (int i = 0; i < array.length(); i++) {
            this.acceptTypes[i] = array.optString(i, StringDecoder.decode(15669)).toLowerCase();
        }
    }
}
