/*
 * Hook that lets a helper register with a KeyboardManager for a host.
 */
package com.brilalix.sail.keyboard;

public interface Attachable {
    void attach(Object host, KeyboardManager manager);
}
