package com.brilalix.sail.event;

import com.brilalix.sail.stat.StatEvent;

public class PackageUpdateSuccessEvent extends StatEvent {
    public PackageUpdateSuccessEvent(Object... values) {
        super(values);
    }
}
