package com.brilalix.sail.export.provider.entity;

/**
 * The offline page a request belongs to.
 */
public class SailOfflineInfo {
    private final String groupId;
    private final String moduleId;
    private final String pageName;

    public SailOfflineInfo(String groupId, String moduleId, String pageName) {
        this.groupId = groupId;
        this.moduleId = moduleId;
        this.pageName = pageName;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getModuleId() {
        return moduleId;
    }

    public String getPageName() {
        return pageName;
    }
}
