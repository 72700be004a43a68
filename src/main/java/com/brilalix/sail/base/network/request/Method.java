package com.brilalix.sail.base.network.request;

/**
 * How a request is sent: GET or POST with an answer in memory, or DOWNLOAD to a file.
 */
public enum Method {
    GET,
    POST,
    DOWNLOAD
}
