package com.qualevik.fido.client.sdk.model;

/**
 * UAF final challenge parameters.
 */
public class FinalChallengeParams {
    public String appID;
    public String challenge;
    public String facetID;
    public ChannelBinding channelBinding;

    public FinalChallengeParams() {
    }

    public String getAppID() {
        return appID;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }

    public String getChallenge() {
        return challenge;
    }

    public void setChallenge(String challenge) {
        this.challenge = challenge;
    }

    public String getFacetID() {
        return facetID;
    }

    public void setFacetID(String facetID) {
        this.facetID = facetID;
    }

    public ChannelBinding getChannelBinding() {
        return channelBinding;
    }

    public void setChannelBinding(ChannelBinding channelBinding) {
        this.channelBinding = channelBinding;
    }

}
