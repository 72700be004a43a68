/*
 * Mutable holder for one soft-token authentication result: a one-time transaction ID, a device
 * token, a biometric request ID with its FIDO biometric response string, and device details, each
 * stored and returned as-is with no checks.
 */
package com.telletro.boc.sotp.model;

import androidx.annotation.Keep;

/**
 * Keep stops the code shrinker from removing or renaming this class and its members, so their
 * names stay as written for anything that looks them up by name.
 */
@Keep
public class SoftTokenAuthenticationResponse {
    //一次性交易流水ID
    private String txnId;

    //设备码
    private String deviceToken;

    private String bioAuthenticationRequestId;
    private String fidoBioAuthenticationResponse;

    //手机信息
    private DeviceInfo deviceInfo;

    public String getBioAuthenticationRequestId() {
        return bioAuthenticationRequestId;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public String getFidoBioAuthenticationResponse() {
        return fidoBioAuthenticationResponse;
    }

    public String getTxnId() {
        return txnId;
    }

    public void setBioAuthenticationRequestId(String bioAuthenticationRequestId) {
        this.bioAuthenticationRequestId = bioAuthenticationRequestId;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public void setFidoBioAuthenticationResponse(String fidoBioAuthenticationResponse) {
        this.fidoBioAuthenticationResponse = fidoBioAuthenticationResponse;
    }

    public void setTxnId(String txnId) {
        this.txnId = txnId;
    }
}
