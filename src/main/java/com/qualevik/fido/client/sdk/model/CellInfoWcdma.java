package com.qualevik.fido.client.sdk.model;

/**
 * A WCDMA cell.
 */
public class CellInfoWcdma extends CellInfo {
    public int CID;
    public int LAC;
    public int PSC;
    public int UARFCN;

    public CellInfoWcdma() {
    }

    public int getCID() {
        return CID;
    }

    public void setCID(int CID) {
        this.CID = CID;
    }

    public int getLAC() {
        return LAC;
    }

    public void setLAC(int LAC) {
        this.LAC = LAC;
    }

    public int getPSC() {
        return PSC;
    }

    public void setPSC(int PSC) {
        this.PSC = PSC;
    }

    public int getUARFCN() {
        return UARFCN;
    }

    public void setUARFCN(int UARFCN) {
        this.UARFCN = UARFCN;
    }

}
