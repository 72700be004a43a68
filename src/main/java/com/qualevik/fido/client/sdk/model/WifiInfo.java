package com.qualevik.fido.client.sdk.model;

/**
 * The connected Wi-Fi network.
 */
public class WifiInfo {
    public String macAddress;
    public int RSSI;
    public String SSID;

    public WifiInfo() {
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public int getRSSI() {
        return RSSI;
    }

    public void setRSSI(int RSSI) {
        this.RSSI = RSSI;
    }

    public String getSSID() {
        return SSID;
    }

    public void setSSID(String SSID) {
        this.SSID = SSID;
    }

}
