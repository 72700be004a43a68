/*
 * Maps one key string to another; ExtensionStore uses the result to build alternate lookup
 * patterns.
 */
package com.brilalix.sail.attest;

public interface KeyResolver {
	String resolve(String key);
}
