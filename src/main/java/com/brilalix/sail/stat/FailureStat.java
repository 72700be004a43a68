package com.brilalix.sail.stat;

public class FailureStat extends StatEvent {
    public FailureStat(Object... values) {
        super(values);
    }
}
