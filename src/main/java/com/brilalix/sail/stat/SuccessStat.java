package com.brilalix.sail.stat;

public class SuccessStat extends StatEvent {
    public SuccessStat(Object... values) {
        super(values);
    }
}
