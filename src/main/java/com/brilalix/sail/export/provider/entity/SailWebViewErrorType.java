package com.brilalix.sail.export.provider.entity;

/**
 * Whether a load error happened on an online page or an offline (packaged) page.
 */
public enum SailWebViewErrorType {
    LOAD_ONLINE,
    LOAD_OFFLINE
}
