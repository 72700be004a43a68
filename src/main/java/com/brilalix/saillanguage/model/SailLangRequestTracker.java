/*
 * Gathers the callbacks waiting on one module's data and answers them together when a result
 * arrives. Callers register with addCallback, each naming the page it wants, and dispatchResult
 * later pulls each page out of the module JSON. The loading flag is a plain field that this class
 * only stores for callers to read and set.
 */
package com.brilalix.saillanguage.model;

import com.brilalix.saillanguage.callback.SailLanguageCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import protector.StringDecoder;

import org.json.JSONObject;

public class SailLangRequestTracker {
    private final String moduleId;
    /**
     * Synchronized so callbacks can be added from other threads; dispatchResult also locks on this
     * list so that its copy and clear happen as one step.
     */
    private final List<CallbackEntry> callbacks = Collections.synchronizedList(new ArrayList<>());
    private boolean isLoading;

    public SailLangRequestTracker(String moduleId) {
        this.moduleId = moduleId;
    }

    /**
     * Returns null both when the page key is missing and when its value is not a JSON object,
     * because getJSONObject throws in that case and the exception is swallowed.
     */
    private JSONObject extractPageData(JSONObject moduleData, String pageId) {
        try {
            if (moduleData != null && moduleData.has(pageId)) {
                return moduleData.getJSONObject(pageId);
            }
        } catch (Exception e) {
        }
        return null;
    }

    public void addCallback(SailLanguageCallback callback, String pageId) {
        // Null callbacks are dropped; a callback added twice is answered twice.
        if (callback != null) {
            this.callbacks.add(new CallbackEntry(callback, pageId));
        }
    }

    /**
     * On failure every callback gets the same errorMessage. On success each gets its page as a
     * JSON string, or false if that page is absent. The list is taken and cleared first, so each
     * callback is answered once.
     */
    public void dispatchResult(boolean success, JSONObject moduleData, String errorMessage) {
        List<CallbackEntry> entries;
        synchronized (this.callbacks) {
            entries = new ArrayList<>(this.callbacks);
            this.callbacks.clear();
        }
        for (CallbackEntry entry : entries) {
            if (success && moduleData != null) {
                JSONObject pageData = this.extractPageData(moduleData, entry.pageId);
                if (pageData != null) {
                    entry.callback.onResult(true, pageData.toString());
                } else {
                    entry.callback.onResult(false, StringDecoder.decode(15854) + entry.pageId);
                }
            } else {
                entry.callback.onResult(false, errorMessage);
            }
        }
    }

    public String getModuleId() {
        return this.moduleId;
    }

    public boolean isLoading() {
        return this.isLoading;
    }

    public void setLoading(boolean loading) {
        this.isLoading = loading;
    }

    public static class CallbackEntry {
        final String pageId;
        final SailLanguageCallback callback;

        public CallbackEntry(SailLanguageCallback callback, String pageId) {
            this.callback = callback;
            this.pageId = pageId;
        }
    }
}
