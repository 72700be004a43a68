/*
 * Contract for a store of UAF extensions and configuration values. It takes a base bundle and
 * initial extensions, then accumulates pending, device, session and per-AAID extensions as the
 * operation proceeds. It answers key lookups and regex queries over these sources and encodes the
 * gathered extensions for an authenticator. reset clears the accumulated state between operations.
 */
package com.brilalix.sail.attest;

import android.os.Bundle;

import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.Extension;

public interface ExtensionManager {
    void protect();
    String resolvePreference(String x, String y);
	Bundle buildBundle(String devkey);
	String getValue(String key, String defVal);
	void setBaseBundle(Bundle api);
	Extension[] getExtensions();
	void setInitialExtensions(Extension[] api);
	Extension[] getAaidExtensions(String encoded);
	void reset();
	Bundle parseResponse(String x, String y);
	void addPendingExtensions(Extension[] x);
	Bundle filterBundle(String x, Bundle y);
	Bundle getByPattern(String m);
	void addSessionExtensions(Bundle routeExtensions);
	byte[] encodeExtensions(Authenticator authenticator);
	void setAaidExtensions(String encoded, String aaid, Bundle attestationBundle);
	void addDeviceExtensions(Bundle deviceExtensions);
	boolean hasPendingExtension(String type);
}
