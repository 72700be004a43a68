package com.telletro.boc.authapp.model;

import androidx.annotation.Keep;

@Keep
public class FioRegResponse {
    private String fioId;
    private String registrationChallengeId;
    private String silentRegistrationChallengeId;
    private String appId;
    private String buildModel;
    private String channel;
    private String cin;
    private String deviceToken;
    private Platform platform;
    private String fidoRegistrationResponse;
    private String fidoSilentRegistrationResponse;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getBuildModel() {
        return buildModel;
    }

    public void setBuildModel(String buildModel) {
        this.buildModel = buildModel;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getCin() {
        return cin;
    }

    public void setCin(String cin) {
        this.cin = cin;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public Platform getPlatform() {
        return platform;
    }

    public void setPlatform(Platform platform) {
        this.platform = platform;
    }

    public String getFidoRegistrationResponse() {
        return fidoRegistrationResponse;
    }

    public void setFidoRegistrationResponse(String fidoRegistrationResponse) {
        this.fidoRegistrationResponse = fidoRegistrationResponse;
    }

    public String getFidoSilentRegistrationResponse() {
        return fidoSilentRegistrationResponse;
    }

    public void setFidoSilentRegistrationResponse(String fidoSilentRegistrationResponse) {
        this.fidoSilentRegistrationResponse = fidoSilentRegistrationResponse;
    }

    public String getFioId() {
        return fioId;
    }

    public void setFioId(String fioId) {
        this.fioId = fioId;
    }

    public String getRegistrationChallengeId() {
        return registrationChallengeId;
    }

    public void setRegistrationChallengeId(String registrationChallengeId) {
        this.registrationChallengeId = registrationChallengeId;
    }

    public String getSilentRegistrationChallengeId() {
        return silentRegistrationChallengeId;
    }

    public void setSilentRegistrationChallengeId(String silentRegistrationChallengeId) {
        this.silentRegistrationChallengeId = silentRegistrationChallengeId;
    }
}
