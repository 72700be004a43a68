package com.brilalix.sail.stat;

public class VerifySuccessStat extends StatEvent {
    public VerifySuccessStat(Object... values) {
        super(values);
    }
}
