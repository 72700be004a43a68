package com.brilalix.sail.event;

import android.view.View;
import android.webkit.WebView;

import com.brilalix.sail.common.message.Call;

import java.util.ArrayList;
import java.util.List;

/**
 * Delivers messages posted under a key to the calls registered for it, in the poster's thread.
 */
public class EventBus {
    private static final EventBus INSTANCE = new EventBus();

    private static class Entry {
        final Object owner;
        final String key;
        final Call call;

        Entry(Object owner, String key, Call call) {
            this.owner = owner;
            this.key = key;
            this.call = call;
        }

        boolean ownedBy(Object sub) {
            return owner == sub || (owner instanceof View && ((View) owner).getContext() == sub);
        }
    }

    private final List<Entry> entries = new ArrayList<>();

    public static EventBus getInstance() {
        return INSTANCE;
    }

    public synchronized <T> void register(Object sub, String key, Call<T> call) {
        entries.add(new Entry(sub, key, call));
    }

    public <T> void subscribe(Object sub, String key, Call<T> call) {
        register(sub, key, call);
    }

    public void register(Object sub, MessageRegistration registration) {
        register(sub, registration.key, registration);
    }

    public synchronized MessageRegistration find(String key, WebView webView) {
        for (Entry e : entries) {
            if (e.call instanceof MessageRegistration && e.key.equals(key)
                    && ((MessageRegistration) e.call).webView == webView) {
                return (MessageRegistration) e.call;
            }
        }
        return null;
    }

    public synchronized void unregister(Object sub) {
        for (int i = entries.size() - 1; i >= 0; i--) {
            if (entries.get(i).ownedBy(sub)) entries.remove(i);
        }
    }

    public synchronized void unregister(Object sub, String key) {
        for (int i = entries.size() - 1; i >= 0; i--) {
            Entry e = entries.get(i);
            if (e.key.equals(key) && e.ownedBy(sub)) entries.remove(i);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> void post(String key, T data) {
        List<Entry> targets = new ArrayList<>();
        synchronized (this) {
            for (Entry e : entries) {
                if (e.key.equals(key)) targets.add(e);
            }
        }
        for (Entry e : targets) {
            e.call.onCall(key, data);
        }
    }
}
