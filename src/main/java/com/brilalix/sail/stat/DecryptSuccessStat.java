package com.brilalix.sail.stat;

public class DecryptSuccessStat extends StatEvent {
    public DecryptSuccessStat(Object... values) {
        super(values);
    }
}
