package com.brilalix.sail.base.network.monitor;

public enum NetworkState {
    NONE,
    WIFI,
    GPRS,
    UNKNOWN
}
