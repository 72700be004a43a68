package com.qualevik.fido.client.sdk.model;

/**
 * A cell the device sees.
 */
public class CellInfo {
    public String type;
    public boolean registered;
    public int dBm;

    public CellInfo() {
    }

    public int getdBm() {
        return dBm;
    }

    public void setdBm(int dBm) {
        this.dBm = dBm;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isRegistered() {
        return registered;
    }

    public void setRegistered(boolean registered) {
        this.registered = registered;
    }

}
