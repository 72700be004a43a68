package com.brilalix.sail.stat;

public class OfflinePageErrorStat extends StatEvent {
    public OfflinePageErrorStat(Object... values) {
        super(values);
    }
}
