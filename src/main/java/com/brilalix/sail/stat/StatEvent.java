package com.brilalix.sail.stat;

import java.util.Arrays;
import java.util.List;

/**
 * One statistics record: the values its reporter gives, in order, with the time it was made.
 */
public class StatEvent {
    public String eventId;
    public String eventType;
    public Object eventInfo;
    public final List<Object> values;
    public final long time = System.currentTimeMillis();

    public StatEvent(Object... values) {
        this.values = Arrays.asList(values);
    }
}
