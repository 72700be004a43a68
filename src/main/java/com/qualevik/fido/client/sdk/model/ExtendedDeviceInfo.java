package com.qualevik.fido.client.sdk.model;

/**
 * Extended device information extension: carriers, IP addresses and Wi-Fi.
 */
public class ExtendedDeviceInfo {
    public Carrier[] carriers;
    public IPAddress[] IPAddresses;
    public WifiInfo wifiInfo;

    public ExtendedDeviceInfo() {
    }

    public Carrier[] getCarriers() {
        return carriers;
    }

    public void setCarriers(Carrier[] carriers) {
        this.carriers = carriers;
    }

    public IPAddress[] getIPAddresses() {
        return IPAddresses;
    }

    public void setIPAddresses(IPAddress[] IPAddresses) {
        this.IPAddresses = IPAddresses;
    }

    public WifiInfo getWifiInfo() {
        return wifiInfo;
    }

    public void setWifiInfo(WifiInfo wifiInfo) {
        this.wifiInfo = wifiInfo;
    }

}
