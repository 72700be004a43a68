package com.telletro.boc.authapp.model;

import androidx.annotation.Keep;

@Keep
public class BuildModel {
    private String buildModel;

    public String getBuildModel() {
        return buildModel;
    }

    public void setBuildModel(String buildModel) {
        this.buildModel = buildModel;
    }
}
