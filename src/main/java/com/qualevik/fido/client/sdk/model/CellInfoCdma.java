package com.qualevik.fido.client.sdk.model;

/**
 * A CDMA cell.
 */
public class CellInfoCdma extends CellInfo {
    public int basestationId;
    public int latitude;
    public int longitude;
    public int networkId;
    public int systemId;

    public CellInfoCdma() {
    }

    public int getBasestationId() {
        return basestationId;
    }

    public void setBasestationId(int basestationId) {
        this.basestationId = basestationId;
    }

    public int getLatitude() {
        return latitude;
    }

    public void setLatitude(int latitude) {
        this.latitude = latitude;
    }

    public int getLongitude() {
        return longitude;
    }

    public void setLongitude(int longitude) {
        this.longitude = longitude;
    }

    public int getNetworkId() {
        return networkId;
    }

    public void setNetworkId(int networkId) {
        this.networkId = networkId;
    }

    public int getSystemId() {
        return systemId;
    }

    public void setSystemId(int systemId) {
        this.systemId = systemId;
    }

}
