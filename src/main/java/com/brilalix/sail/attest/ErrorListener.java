/*
 * Single-method callback that reports an exception to the caller.
 */
package com.brilalix.sail.attest;

public interface ErrorListener {
	void onError(Exception e);
}
