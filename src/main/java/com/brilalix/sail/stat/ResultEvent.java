package com.brilalix.sail.stat;

public class ResultEvent extends StatEvent {
    public ResultEvent(Object... values) {
        super(values);
    }
}
