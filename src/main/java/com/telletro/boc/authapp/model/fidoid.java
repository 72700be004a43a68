package com.telletro.boc.authapp.model;

import androidx.annotation.Keep;

/**
 * The request body naming one FIO id.
 */
@Keep
public class fidoid {
    private String fioId;

    public fidoid(String fioId) {
        this.fioId = fioId;
    }

    public String getFioId() {
        return fioId;
    }
}
