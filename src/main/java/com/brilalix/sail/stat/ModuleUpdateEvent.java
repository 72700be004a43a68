package com.brilalix.sail.stat;

public class ModuleUpdateEvent extends StatEvent {
    public ModuleUpdateEvent(Object... values) {
        super(values);
    }
}
