package com.brilalix.sail.permission;

public final class R {
    private R() {}
}
