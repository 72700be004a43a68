/*
 * Callback that receives a ValueProvider through onResult.
 */
package com.brilalix.sail.result;

public interface ValueProviderCallback {
    void onResult(ValueProvider provider);
}
