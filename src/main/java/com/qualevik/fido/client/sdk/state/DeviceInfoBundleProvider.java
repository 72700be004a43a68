/*
 * Collects environment, integrity and device identity details into a flat Bundle of strings.
 * buildBundle runs only while the SDK context reports that it is initialising, and throws
 * otherwise. It writes the environment status from EnvironmentChecker, a root-check result, and
 * eight fields from a freshly built DeviceInfo, each under its own decoded key.
 */
package com.qualevik.fido.client.sdk.state;

import android.os.Bundle;

import com.brilalix.sail.attest.DeviceInfoProvider;
import com.brilalix.sail.fido3.FidoSdkContext;
import com.brilalix.sail.device.RootDetector;
import com.brilalix.sail.uaf.BundleSource;
import com.qualevik.fido.client.sdk.model.DeviceInfo;

import strings.StringDecoder;

public class DeviceInfoBundleProvider implements BundleSource {

    /**
     * Stored by name; a rooted device reports NotPassed, and any other device reports Passed.
     */
    public enum IntegrityStatus { NotPassed, Passed }

    @Override
    public Bundle buildBundle() {

        if (!FidoSdkContext.getInstance().isInitialising()) {
            // Calling this outside initialisation fails before anything is written to a bundle.
            throw new RuntimeException(StringDecoder.decode(8067));
        }

        Bundle bundle = new Bundle();

        putEnvironmentStatus(bundle);

        putIntegrityStatus(bundle);

        DeviceInfoProvider deviceInfoProvider = new DeviceInfoProvider();
        DeviceInfo deviceInfo = deviceInfoProvider.buildDeviceInfo();

        String appID = deviceInfo.getAppId();

        bundle.putString(StringDecoder.decode(8059), appID);
        bundle.putString(StringDecoder.decode(8060), deviceInfo.getDeviceId());
        bundle.putString(StringDecoder.decode(8061), deviceInfo.getMake());
        bundle.putString(StringDecoder.decode(8062), deviceInfo.getModel());
        bundle.putString(StringDecoder.decode(8063), deviceInfo.getName());
        // Bundle.putString accepts null, so a missing value such as an absent notification token
        // is stored as null rather than skipped.
        bundle.putString(StringDecoder.decode(8064), deviceInfo.getNotificationToken());
        bundle.putString(StringDecoder.decode(8065), deviceInfo.getOsVersion());
        bundle.putString(StringDecoder.decode(8066), deviceInfo.getSdkVersion());
        return bundle;
    }

    public final void putEnvironmentStatus(Bundle bundle) {
        bundle.putString(StringDecoder.decode(8068), EnvironmentChecker.getEnvironmentStatus());
    }

    public final void putIntegrityStatus(Bundle bundle) {
        // A new RootDetector is built from the SDK's Android context on every call, so the check
        // runs again each time a bundle is built.
        RootDetector rootDetector = new RootDetector(FidoSdkContext.getInstance().getContext());
        bundle.putString(StringDecoder.decode(8069), rootDetector.isRooted() ? IntegrityStatus.NotPassed.toString() : IntegrityStatus.Passed.toString());
    }
}
