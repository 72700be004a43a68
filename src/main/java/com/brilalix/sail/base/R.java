package com.brilalix.sail.base;

public final class R {

    private R() {
    }
}
