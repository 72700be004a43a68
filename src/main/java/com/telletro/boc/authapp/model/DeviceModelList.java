package com.telletro.boc.authapp.model;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class DeviceModelList {
    private List<BuildModel> aosWhitelistDaonList;

    public List<BuildModel> getAosWhitelistDaonList() {
        return aosWhitelistDaonList;
    }

    public void setAosWhitelistDaonList(List<BuildModel> aosWhitelistDaonList) {
        this.aosWhitelistDaonList = aosWhitelistDaonList;
    }
}
