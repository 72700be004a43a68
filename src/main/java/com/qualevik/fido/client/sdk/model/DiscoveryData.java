package com.qualevik.fido.client.sdk.model;

/**
 * UAF client-API discovery data.
 */
public class DiscoveryData {
    public Version[] supportedUAFVersions;
    public String clientVendor;
    public Version clientVersion;
    public Authenticator[] availableAuthenticators;

    public DiscoveryData() {
    }

    public Version[] getSupportedUAFVersions() {
        return supportedUAFVersions;
    }

    public void setSupportedUAFVersions(Version[] supportedUAFVersions) {
        this.supportedUAFVersions = supportedUAFVersions;
    }

    public String getClientVendor() {
        return clientVendor;
    }

    public void setClientVendor(String clientVendor) {
        this.clientVendor = clientVendor;
    }

    public Version getClientVersion() {
        return clientVersion;
    }

    public void setClientVersion(Version clientVersion) {
        this.clientVersion = clientVersion;
    }

    public Authenticator[] getAvailableAuthenticators() {
        return availableAuthenticators;
    }

    public void setAvailableAuthenticators(Authenticator[] availableAuthenticators) {
        this.availableAuthenticators = availableAuthenticators;
    }

}
