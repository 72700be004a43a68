package com.brilalix.sail.eventbus;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's event bus (greenrobot EventBus, its default instance). Events are posted sticky, so a
 * screen that registers after the post, like the main screen after the splash, still gets the
 * last one.
 */
public final class EventBusHelper {
    private static final EventBusHelper INSTANCE = new EventBusHelper();

    private EventBusHelper() {
    }

    public static EventBusHelper getInstance() {
        return INSTANCE;
    }

    /** Sets up the default bus before the first post. */
    public EventBus register() {
        return EventBus.getDefault();
    }

    public void post(Object event) {
        EventBus.getDefault().postSticky(event);
    }
}
