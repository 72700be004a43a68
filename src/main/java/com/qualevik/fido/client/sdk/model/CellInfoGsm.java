package com.qualevik.fido.client.sdk.model;

/**
 * A GSM cell.
 */
public class CellInfoGsm extends CellInfo {
    public int ARFCN;
    public int BSIC;
    public int CID;
    public int LAC;

    public CellInfoGsm() {
    }

    public int getARFCN() {
        return ARFCN;
    }

    public void setARFCN(int ARFCN) {
        this.ARFCN = ARFCN;
    }

    public int getBSIC() {
        return BSIC;
    }

    public void setBSIC(int BSIC) {
        this.BSIC = BSIC;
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

}
