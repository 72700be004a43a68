package com.brilalix.sail.webview;

/**
 * 标识接口
 */
public interface SailTag {
}
