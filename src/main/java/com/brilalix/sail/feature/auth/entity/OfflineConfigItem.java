/*
 * Holds one offline config group: a group id, a list of modules and a separate list of pending
 * modules, with ModuleItem describing one module by id, base API strings and a map of package
 * names to string lists. Both lists start as synchronized ArrayLists.
 */
package com.brilalix.sail.feature.auth.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class OfflineConfigItem {
    private String groupId;
    private List modules = Collections.synchronizedList(new ArrayList());
    private List pendingModules = Collections.synchronizedList(new ArrayList());

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * Replaces the synchronized default with the given list as is, so the new list's thread safety
     * is up to the caller.
     */
    public void setModules(List list) {
        this.modules = list;
    }

    public String getGroupId() {
        return this.groupId;
    }

    public List getModules() {
        return this.modules;
    }

    /**
     * Returns the live list, not a copy, so callers add pending modules through it.
     */
    public List<ModuleItem> getPendingModules() {
        return this.pendingModules;
    }

    public static class ModuleItem {
        public List<String> moduleBaseApi = Collections.synchronizedList(new ArrayList());
        public String moduleId;
        public Map<String, List<String>> packageNamesAuth = new ConcurrentHashMap();
    }
}
