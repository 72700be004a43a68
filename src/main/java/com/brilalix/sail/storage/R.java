package com.brilalix.sail.storage;

public final class R {
    private R() {
    }
}
