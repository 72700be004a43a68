package com.brilalix.sail.stat;

public class OfflineErrorStat extends StatEvent {
    public OfflineErrorStat(Object... values) {
        super(values);
    }
}
