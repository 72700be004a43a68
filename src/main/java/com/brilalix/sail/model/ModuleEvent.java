package com.brilalix.sail.model;

/**
 * Tells subscribers that a module changed: its group, and a version or an event type.
 */
public class ModuleEvent {
    private final String groupId;
    private final String version;
    private final int type;

    public ModuleEvent(String groupId, String version, int type) {
        this.groupId = groupId;
        this.version = version;
        this.type = type;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getVersion() {
        return version;
    }

    public int getType() {
        return type;
    }
}
