/*
 * Builds the JSON reports that VSSUploadManager passes to UploadCallback. UploadFileResult holds
 * an overall result code and the per-file records, FileUploadInfo tracks one file's task id,
 * sizes, state and live HTTP call, and VssResultData holds the fields parsed from the server
 * reply. toJson nests each FileUploadInfo object, which in turn nests its VssResultData when one
 * was parsed.
 */
package com.brilalix.sail.feature.jsapi.upload;

import okhttp3.Call;

import java.io.File;
import java.io.Serializable;
import java.util.List;

import strings.StringDecoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadFileResult implements Serializable {
    /**
     * Set by VSSUploadManager: 0 accepted, 1 nothing chosen, 2 too many active files, 3 file too
     * large, 4 file could not be opened.
     */
    public int resultCode;
    public List fileInfos;
    public String toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put(StringDecoder.decode(18245), this.resultCode);
        List list = this.fileInfos;
        // The file array is written only when there is at least one record; a null or empty list
        // leaves just the result code.
        if (!(list == null || list.isEmpty())) {
            JSONArray array = new JSONArray();
            json.put(StringDecoder.decode(18246), array);
            for (FileUploadInfo info : (List<FileUploadInfo>) this.fileInfos) {
                array.put(info.getJsonObject());
            }
        }
        return json.toString();
    }

    public static class FileUploadInfo implements Serializable {
        public String taskId;
        public long fileSize;
        public long uploadSize;
        /**
         * 1 while waiting or uploading, 2 cancelled, 3 uploaded and accepted by the server, 4
         * failed or rejected.
         */
        public int taskState;
        public String filePath;
        public VssResultData vssResultData;
        /**
         * call, cacheFile, onResultCallback, isUpdate and uploadFileBean are working state for the
         * manager, and getJsonObject does not write them.
         */
        public Call call;
        public File cacheFile;
        public UploadCallback onResultCallback;
        public boolean isUpdate;
        public UploadFileBean uploadFileBean;

        public JSONObject getJsonObject() throws JSONException {
            JSONObject json = new JSONObject();
            json.put(StringDecoder.decode(21), this.taskId);
            json.put(StringDecoder.decode(22), this.fileSize);
            json.put(StringDecoder.decode(23), this.uploadSize);
            json.put(StringDecoder.decode(24), this.taskState);
            json.put(StringDecoder.decode(25), this.filePath);
            if (this.vssResultData != null) {
                json.put(StringDecoder.decode(26), this.vssResultData.getJsonObject());
            }
            return json;
        }
    }

    public static class VssResultData {
        public String vssId;
        public String hostId;
        /**
         * -1 stays when the reply has no code part or it is not a number; the manager marks a task
         * successful only when code is 0.
         */
        public int code = -1;
        public int uploadNum;
        public String fileName;
        public String fileType;
        public long fileSize;

        public JSONObject getJsonObject() throws JSONException {
            JSONObject json = new JSONObject();
            json.put(StringDecoder.decode(20619), this.code);
            json.put(StringDecoder.decode(20620), this.uploadNum);
            json.put(StringDecoder.decode(20621), this.fileName);
            json.put(StringDecoder.decode(20622), this.fileType);
            json.put(StringDecoder.decode(20623), this.fileSize);
            json.put(StringDecoder.decode(20624), this.vssId);
            json.put(StringDecoder.decode(20625), this.hostId);
            return json;
        }
    }
}
