package com.qualevik.fido.client.sdk.model;

/**
 * An LTE cell.
 */
public class CellInfoLte extends CellInfo {
    public int EARFCN;
    public int CI;
    public int PCI;
    public int TAC;

    public CellInfoLte() {
    }

    public int getEARFCN() {
        return EARFCN;
    }

    public void setEARFCN(int EARFCN) {
        this.EARFCN = EARFCN;
    }

    public int getCI() {
        return CI;
    }

    public void setCI(int CI) {
        this.CI = CI;
    }

    public int getPCI() {
        return PCI;
    }

    public void setPCI(int PCI) {
        this.PCI = PCI;
    }

    public int getTAC() {
        return TAC;
    }

    public void setTAC(int TAC) {
        this.TAC = TAC;
    }

}
