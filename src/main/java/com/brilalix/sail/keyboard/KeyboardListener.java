/*
 * Callbacks from the keyboard views for a key's text, for delete and for done.
 */
package com.brilalix.sail.keyboard;

public interface KeyboardListener {
    void onDelete();

    void onDone();

    void onKeyPress(String key);
}
