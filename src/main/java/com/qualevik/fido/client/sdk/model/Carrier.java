package com.qualevik.fido.client.sdk.model;

/**
 * A mobile carrier the device is on.
 */
public class Carrier {
    public String name;
    public String deviceId;
    public String phoneNumber;
    public String CC;
    public String MCC;
    public String MNC;
    public CellInfo[] cellInfos;

    public Carrier() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getCC() {
        return CC;
    }

    public void setCC(String CC) {
        this.CC = CC;
    }

    public String getMCC() {
        return MCC;
    }

    public void setMCC(String MCC) {
        this.MCC = MCC;
    }

    public String getMNC() {
        return MNC;
    }

    public void setMNC(String MNC) {
        this.MNC = MNC;
    }

    public CellInfo[] getCellInfos() {
        return cellInfos;
    }

    public void setCellInfos(CellInfo[] cellInfos) {
        this.cellInfos = cellInfos;
    }

}
