package com.brilalix.sail.event;

import com.brilalix.sail.stat.StatEvent;

public class PackageUpdateErrorEvent extends StatEvent {
    public PackageUpdateErrorEvent(Object... values) {
        super(values);
    }
}
