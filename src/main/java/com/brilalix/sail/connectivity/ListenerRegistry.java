/*
 * Fans out start, stop and pause events to lifecycle listeners held in a weakly keyed set, so a
 * listener that nothing else references can be garbage collected and drop out without a call to
 * removeListener. Each dispatch loops over a snapshot, so a listener may add or remove listeners
 * during its own callback.
 */
package com.brilalix.sail.connectivity;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import com.brilalix.sail.lifecycle.LifecycleListener;
import com.brilalix.sail.util.ThreadUtils;

public final class ListenerRegistry implements LifecycleObserver {
    public final Set listeners = Collections.newSetFromMap(new WeakHashMap());

    @Override
    public void onStart() {
        // Taking the snapshot first keeps the loop off the live weak set, whose entries can vanish
        // or change while callbacks run.
        Iterator it = ThreadUtils.snapshot(this.listeners).iterator();
        while (it.hasNext()) {
            ((LifecycleListener) it.next()).onStart();
        }
    }

    @Override
    public void onStop() {
        Iterator it = ThreadUtils.snapshot(this.listeners).iterator();
        while (it.hasNext()) {
            ((LifecycleListener) it.next()).onStop();
        }
    }

    @Override
    public void onPause() {
        Iterator it = ThreadUtils.snapshot(this.listeners).iterator();
        while (it.hasNext()) {
            ((LifecycleListener) it.next()).onPause();
        }
    }

    public void addListener(LifecycleListener listener) {
        this.listeners.add(listener);
    }

    public void removeListener(LifecycleListener listener) {
        this.listeners.remove(listener);
    }

    public List getListeners() {
        return ThreadUtils.snapshot(this.listeners);
    }

    public void clear() {
        this.listeners.clear();
    }
}
