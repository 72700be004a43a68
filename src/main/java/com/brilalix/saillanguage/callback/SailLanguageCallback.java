package com.brilalix.saillanguage.callback;

/**
 * Single result hook shared by init, metadata fetches and package fetches.
 */
public interface SailLanguageCallback {
    /**
     * Result callback
     * @param success Success or not
     * @param msg Result message (can be error info or JSON data, determined by caller)
     */
    void onResult(Boolean success, String msg);

}
