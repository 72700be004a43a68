package com.brilalix.sail.stat;

public class SchemeRedirectStat extends StatEvent {
    public SchemeRedirectStat(Object... values) {
        super(values);
    }
}
