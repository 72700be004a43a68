package com.brilalix.sail.stat;

public class DecryptFailureStat extends StatEvent {
    public DecryptFailureStat(Object... values) {
        super(values);
    }
}
