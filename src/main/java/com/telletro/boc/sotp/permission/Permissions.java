package com.telletro.boc.sotp.permission;

import android.Manifest;

/**
 * Permissions the soft-token screens ask for.
 */
public enum Permissions {
    WRITE_EXTERNAL_STORAGE(Manifest.permission.WRITE_EXTERNAL_STORAGE);

    private final String permission;

    Permissions(String permission) {
        this.permission = permission;
    }

    public String getPermission() {
        return permission;
    }
}
