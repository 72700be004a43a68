package com.brilalix.sail.stat;

public class OfflinePageLoadStat extends StatEvent {
    public OfflinePageLoadStat(Object... values) {
        super(values);
    }
}
