package com.brilalix.sail.stat;

public class WriteFailureStat extends StatEvent {
    public WriteFailureStat(Object... values) {
        super(values);
    }
}
