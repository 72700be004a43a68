package com.brilalix.sail.offlinedata;

import java.util.Objects;

/**
 * Names one offline module: its group (also called the module name) and its module id.
 */
public class ModuleKey {
    public final String groupId;
    public final String moduleName;
    public final String moduleId;
    public String version;

    public ModuleKey(String groupId, String moduleId) {
        this.groupId = groupId;
        this.moduleName = groupId;
        this.moduleId = moduleId;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ModuleKey)) return false;
        ModuleKey other = (ModuleKey) o;
        return Objects.equals(groupId, other.groupId) && Objects.equals(moduleId, other.moduleId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(groupId, moduleId);
    }
}
