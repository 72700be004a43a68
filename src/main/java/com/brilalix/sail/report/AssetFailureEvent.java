package com.brilalix.sail.report;

import com.brilalix.sail.stat.StatEvent;

public class AssetFailureEvent extends StatEvent {
    public AssetFailureEvent(Object... values) {
        super(values);
    }
}
