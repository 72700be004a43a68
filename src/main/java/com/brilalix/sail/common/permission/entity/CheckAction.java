package com.brilalix.sail.common.permission.entity;

/**
 * Where a permission request stands: first ask, ask again, or only the settings page is left.
 */
public enum CheckAction {
    FIST_CHECK,
    CHECK_AGAIN,
    OPEN_SETTING_PAGE
}
