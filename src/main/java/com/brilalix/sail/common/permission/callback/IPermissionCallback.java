package com.brilalix.sail.common.permission.callback;

public interface IPermissionCallback {
    void onContinue(boolean isContinue);
}
