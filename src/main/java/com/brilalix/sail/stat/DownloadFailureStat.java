package com.brilalix.sail.stat;

public class DownloadFailureStat extends StatEvent {
    public DownloadFailureStat(Object... values) {
        super(values);
    }
}
