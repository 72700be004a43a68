package com.brilalix.sail.feature.container.intercept.opt.entity;

/**
 * Holds a scope's answer; in most callbacks the chain treats any non-null wrapper as a claim.
 */
public class ScopeResult<T> {
    public T data;

    public ScopeResult(T data) {
        this.data = data;
    }
}
