/*
 * Holds a pending transaction's ID and its description in three language variants; AuthActivity
 * builds it from decoded JSON and shows the one that matches the saved locale.
 */
package com.telletro.boc.sotp.model;

import androidx.annotation.Keep;

@Keep
public class SoftTokenCheckPendingTransactionResponse {
    /**
     * If all three descriptions are blank, AuthActivity shows its error view instead of the
     * confirm prompt.
     */
    private String txnDecEn;
    private String txnDecSc;
    private String txnDecTc;
    private String txnId;

    public String getTxnDecEn() {
        return txnDecEn;
    }

    public String getTxnDecSc() {
        return txnDecSc;
    }

    public String getTxnDecTc() {
        return txnDecTc;
    }

    public String getTxnId() {
        return txnId;
    }

    public void setTxnDecEn(String txnDecEn) {
        this.txnDecEn = txnDecEn;
    }

    public void setTxnDecSc(String txnDecSc) {
        this.txnDecSc = txnDecSc;
    }

    public void setTxnDecTc(String txnDecTc) {
        this.txnDecTc = txnDecTc;
    }

    public void setTxnId(String txnId) {
        this.txnId = txnId;
    }
}
