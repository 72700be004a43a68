package com.brilalix.sail.stat;

public class RedirectStat extends StatEvent {
    public RedirectStat(Object... values) {
        super(values);
    }
}
