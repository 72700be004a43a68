/*
 * Supplies an extension bundle that carries a device-status flag for an operation. provide reads
 * an on/off switch from the ExtensionManager obtained from ConfigHolder at construction. When the
 * switch is on, it runs a root check and stores "false" if the device is blocked and "true"
 * otherwise, under a single key. When the switch is off, it returns null, so callers must handle a
 * missing bundle.
 */
package com.brilalix.sail.attest;

import android.os.Bundle;

import com.brilalix.sail.fido3.FidoSdkContext;
import com.brilalix.sail.device.RootDetector;
import com.brilalix.sail.id.OperationState;

import strings.StringDecoder;

public class DeviceStatusProvider implements ExtensionProvider {
	public ExtensionManager store;
	
	public DeviceStatusProvider() {
		store = ConfigHolder.getStore();
	}

	@Override
	public Bundle provide(OperationState opstate) {
        String configKey = StringDecoder.decode(20216);
        String defaultSwitch = StringDecoder.decode(20217);
		if (Boolean.parseBoolean(store.getValue(configKey, defaultSwitch))) {
			String loginFlag = isDeviceBlocked() ? 
                new Boolean(false).toString() : new Boolean(true).toString();
			Bundle extBundle = new Bundle();

            String loginKey = StringDecoder.decode(20218);
			extBundle.putString(loginKey, loginFlag);
			return extBundle;
		} else {
			return null;
		}
	}
	
	/**
	 * Builds a new RootDetector on every call, using the context held by FidoSdkContext, so no
	 * result is cached between operations.
	 */
	public boolean isDeviceBlocked() {
		RootDetector rootDetector = new RootDetector(FidoSdkContext.getInstance().getContext());
		return rootDetector.isBlocked();
	}
}
