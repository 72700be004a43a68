/*
 * Callback contract with separate no-argument hooks for a successful and a failed outcome.
 */
package com.brilalix.sail.callback3;

public interface ResultCallback2 {

    void onSuccess();

    void onFailure();
}
