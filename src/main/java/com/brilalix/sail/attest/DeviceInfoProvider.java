/*
 * Puts a DeviceInfo object, serialized by Gson, under one bundle key when a stored flag is true;
 * otherwise provide returns null. buildDeviceInfo fills the object from the SDK context singleton,
 * Build constants, a secure-setting label and a stored preference. It adds the Firebase instance
 * id token only when isFirebaseAvailable succeeds and FirebaseBridge reports at least one token.
 */
package com.brilalix.sail.attest;

import android.os.Build;
import android.os.Bundle;

import com.brilalix.sail.fido3.FidoSdkContext;
import com.brilalix.sail.id.OperationState;
import com.brilalix.sail.messaging.FirebaseBridge;
import com.qualevik.fido.client.sdk.model.DeviceInfo;
import com.qualevik.fido.client.sdk.model.Version;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;

import strings.StringDecoder;

/**
 * Generates device info field.
 * <br>
 * Content of device info field includes app id, device id, make, model, name, OS and SDK version,
 * and the Firebase token if Firebase is present.
 */
public class DeviceInfoProvider implements ExtensionProvider {

  /**
   * Configuration store read for the enabling flag and for the device name preference.
   */
  public ExtensionManager extensionManager;
  /**
   * Supplies the device id from the app context; the constructor sets it to a
   * SecureSettingLabelProvider.
   */
  public ContextLabelProvider labelProvider;

  public DeviceInfoProvider() {
    this.extensionManager = ConfigHolder.getStore();
    this.labelProvider = new SecureSettingLabelProvider();
  }

  @Override public Bundle provide(OperationState operationState) {
    // parseBoolean treats a missing value as false, so the info is left out unless the flag is
    // explicitly "true".
    boolean enabled = Boolean.parseBoolean(extensionManager.getValue(
        StringDecoder.decode(20052), StringDecoder.decode(20053)));

    if (enabled) {
      Bundle bundle = new Bundle();
      DeviceInfo deviceInfo = buildDeviceInfo();
      String value = new Gson().toJson(deviceInfo);
      bundle.putString(StringDecoder.decode(20054), value);
      return bundle;
    }

    return null;
  }

  public DeviceInfo buildDeviceInfo() {
    String notificationToken = null;
    // && is evaluated left to right, so the token list is requested only after the availability
    // check passes.
    if (isFirebaseAvailable() && FirebaseBridge.tokens(FidoSdkContext.getInstance().getContext()).size() > 0) {
      notificationToken = FirebaseInstanceId.getInstance().getToken();
    }

    DeviceInfo deviceInfo = new DeviceInfo();
    deviceInfo.setAppId(FidoSdkContext.getInstance().getUserName());
    deviceInfo.setDeviceId(labelProvider.labelFor(FidoSdkContext.getInstance().getContext()));
    deviceInfo.setMake(Build.MANUFACTURER);
    deviceInfo.setModel(Build.MODEL);
    // The name comes from a preference with a null default, so an unset preference leaves the name
    // null.
    deviceInfo.setName(extensionManager.resolvePreference(StringDecoder.decode(20055), null));
    deviceInfo.setNotificationToken(notificationToken);
    deviceInfo.setOsVersion(Build.VERSION.RELEASE);
    Version version = FidoSdkContext.getInstance().getVersion();
    // The SDK version is joined as major, a decoded separator, then minor; for example, major 3
    // and minor 1 give 3, the separator, then 1.
    deviceInfo.setSdkVersion(version.major + StringDecoder.decode(20056) + version.minor);
    return deviceInfo;
  }

  /**
   * Returns true unless reading FirebaseBridge.instanceIdClass raises ClassNotFoundException. The
   * throw that never runs is there because Java rejects a catch of a checked exception that its
   * try block cannot throw.
   */
  public final boolean isFirebaseAvailable() {
    try {
      if (false) {
        throw (ClassNotFoundException) null;
      }
      Object instanceIdClass = FirebaseBridge.instanceIdClass;
      return true;
    } catch (ClassNotFoundException e) {
      return false;
    }
  }
}
