package com.brilalix.sail.request;

/**
 * What a step of the offline chain works on: the module (group and name), the versions it goes
 * from and to, and when the work began.
 */
public class ChainRequest {
    public String group;
    public String name;
    public int baseVersion;
    public int targetVersion;
    public long startTime = System.currentTimeMillis();
    public String extraInfo;

    public ChainRequest() {
    }

    public ChainRequest(String group) {
        this.group = group;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + group + "/" + name + " " + baseVersion + "->" + targetVersion + "}";
    }
}
