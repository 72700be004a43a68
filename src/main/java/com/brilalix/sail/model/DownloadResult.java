package com.brilalix.sail.model;

import com.brilalix.sail.request.ChainRequest;

import java.io.File;
import java.util.List;

/**
 * Downloaded (decrypted and verified) package files of one module, ready to unpack.
 */
public class DownloadResult extends ChainRequest {
    public String appId;
    public String packageId;
    public int version;
    public List<File> files;
    public int patchType;
    public int taskType;
    public String taskId;
}
