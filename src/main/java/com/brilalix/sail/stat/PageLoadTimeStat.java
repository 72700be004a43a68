package com.brilalix.sail.stat;

public class PageLoadTimeStat extends StatEvent {
    public PageLoadTimeStat(Object... values) {
        super(values);
    }
}
