package com.brilalix.sail.stat;

public class DownloadSuccessStat extends StatEvent {
    public DownloadSuccessStat(Object... values) {
        super(values);
    }
}
