/*
 * Supplies an extension bundle that carries a location reading. Each provide call first syncs the
 * LocationTracker timeout with a stored preference. Then, if a switch read from the
 * ExtensionManager is on, it emits latitude, longitude and fix time joined by a separator, or the
 * static lastReading when the tracker has no fix. When the switch is off, it returns null.
 */
package com.brilalix.sail.attest;

import android.os.Bundle;

import com.brilalix.sail.id.OperationState;
import com.brilalix.sail.logging.Logger2;

import strings.StringDecoder;

public class TimeoutProvider implements ExtensionProvider {
	public ExtensionManager store;
	/**
	 * Fallback value emitted when no fix is available; this class never assigns it, so it stays
	 * null unless it is set from outside.
	 */
	public static String lastReading;
		
	static {
		StringDecoder.register(TimeoutProvider.class, 268);
	}
	
	public TimeoutProvider() {
		store = ConfigHolder.getStore();
	}	

	@Override
	public Bundle provide(OperationState opstate) {
		applyTimeout();
        String configName = StringDecoder.decode(20193);
        String defaultSwitch = StringDecoder.decode(20194);
		if (Boolean.parseBoolean(store.getValue(configName, defaultSwitch))) {
			String encryptedBundle = lastReading;
			double lat = LocationTracker.getInstance().getLatitude();
			double lon = LocationTracker.getInstance().getLongitude();
			long fixTime = LocationTracker.getInstance().getFixTime();
			// The tracker signals that it has no fix with Float.MAX_VALUE coordinates or a
			// Long.MIN_VALUE time, and any one of these keeps the lastReading fallback.
			if (lat != Float.MAX_VALUE && lon != Float.MAX_VALUE && fixTime != Long.MIN_VALUE) {
				String separator = StringDecoder.decode(20195);
				encryptedBundle = lat + separator + lon + separator + fixTime;
			}
			Bundle bundle = new Bundle();
            String templateKey = StringDecoder.decode(20196);
			bundle.putString(templateKey, encryptedBundle);
			return bundle;
		} else {
			return null;
		}
	}
	
	/**
	 * resolvePreference also writes the value back to the preferences unless it was read from
	 * them. With no value anywhere, the timeout defaults to 15000. A non-numeric value such as
	 * "abc" is logged and rethrown as a RuntimeException, which aborts provide. setTimeout is
	 * called only when the value has changed.
	 */
	public void applyTimeout() {
		int current = LocationTracker.getInstance().getTimeout();
        String preferenceKey = StringDecoder.decode(20197);
		String configured = store.resolvePreference(preferenceKey, null);
		int next = 0;
		if (configured == null) {
			next = 15000;
		} else {
			try {
				next = Integer.parseInt(configured);
			} catch (Exception e) {
				String msg = StringDecoder.decode(20198) + configured; 
				Logger2.logError(msg);
				throw new RuntimeException(msg, e);
			}
		}
		if (current != next) {
			LocationTracker.getInstance().setTimeout(next);
		}
	}
}
