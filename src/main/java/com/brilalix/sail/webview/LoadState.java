/*
 * Mutable load-tracking record whose public fields callers read and write directly; only state is
 * set at construction.
 */
package com.brilalix.sail.webview;

/**
 * 加载状态，成员没有get/set方法，请谨慎操作
 */
public class LoadState {

    public int state;

    /**
     * 已经重试的次数
     */
    public int retries;

    /**
     * 当前传入的url
     */
    public String url;

    public boolean loaded;

    public LoadState(int state) {
        this.state = state;
    }
}
