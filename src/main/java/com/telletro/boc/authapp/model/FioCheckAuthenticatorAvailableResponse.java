package com.telletro.boc.authapp.model;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class FioCheckAuthenticatorAvailableResponse {
    private List<List<String>> aaids;

    public List<List<String>> getAaids() {
        return aaids;
    }

    public void setAaids(List<List<String>> aaids) {
        this.aaids = aaids;
    }
}
