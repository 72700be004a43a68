package com.brilalix.sail.stat;

public class VerifyFailureStat extends StatEvent {
    public VerifyFailureStat(Object... values) {
        super(values);
    }
}
