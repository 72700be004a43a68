package com.brilalix.sail.request;

import com.brilalix.sail.chainmodel.KeyEntry;

import java.util.List;

/**
 * A config (metadata) request: the app code, whether it comes from outside the SDK's own start,
 * and the signing keys the device already holds.
 */
public class ConfigRequest extends ChainRequest {
    public String appCode;
    public boolean notFromSdk;
    public List<KeyEntry> keyEntries;
}
