package com.brilalix.sail.stat;

public class OnlinePageErrorStat extends StatEvent {
    public OnlinePageErrorStat(Object... values) {
        super(values);
    }
}
