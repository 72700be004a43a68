package com.brilalix.sail.report;

import com.brilalix.sail.stat.StatEvent;

public class AssetSuccessEvent extends StatEvent {
    public AssetSuccessEvent(Object... values) {
        super(values);
    }
}
