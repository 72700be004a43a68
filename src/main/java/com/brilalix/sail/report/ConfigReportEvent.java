package com.brilalix.sail.report;

import com.brilalix.sail.stat.StatEvent;

public class ConfigReportEvent extends StatEvent {
    public ConfigReportEvent(Object... values) {
        super(values);
    }
}
