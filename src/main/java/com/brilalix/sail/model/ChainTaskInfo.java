package com.brilalix.sail.model;

import com.brilalix.sail.request.ChainRequest;

import java.io.File;
import java.util.List;

/**
 * An unpacked module version handed to the install step.
 */
public class ChainTaskInfo extends ChainRequest {
    public List<File> files;
    public int patchType;
    public int taskType;
    public String taskId;
}
