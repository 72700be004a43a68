package com.brilalix.sail.stat;

public class WriteSuccessStat extends StatEvent {
    public WriteSuccessStat(Object... values) {
        super(values);
    }
}
