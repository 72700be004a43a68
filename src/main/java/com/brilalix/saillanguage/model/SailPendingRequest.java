/*
 * Immutable holder for one request: a module id, a page id within that module, and the callback,
 * which getListener returns. It has no behavior beyond its three getters.
 */
package com.brilalix.saillanguage.model;

import com.brilalix.saillanguage.callback.SailLanguageCallback;

public class SailPendingRequest {
    private final String moduleId;
    private final String pageId;
    private final SailLanguageCallback callback;

    public SailPendingRequest(String moduleId, String pageId, SailLanguageCallback callback) {
        this.moduleId = moduleId;
        this.pageId = pageId;
        this.callback = callback;
    }

    public SailLanguageCallback getListener() {
        return this.callback;
    }

    public String getModuleId() {
        return this.moduleId;
    }

    public String getPageId() {
        return this.pageId;
    }
}
