/*
 * Forwards a container configuration change to each OrientationListener, in the order the
 * listeners were added. The Builder collects the listeners, and build gives its own list to a new
 * manager. Because the list is shared and not copied, listeners added to the same Builder after
 * build still reach that manager.
 */
package com.brilalix.sail.feature.container.util.config;

import android.content.res.Configuration;

import com.brilalix.sail.feature.container.SailWebView;
import com.brilalix.sail.orientation.OrientationListener;

import java.util.ArrayList;
import java.util.List;

/**
 * container界面的横竖屏修改时，处理fragment的监听链
 *
 */
public class ConfigureChangeChainManager {
    private List<OrientationListener> listeners;

    public void dispatchConfigurationChanged(SailWebView rootView, Configuration configuration) {
        // listeners is null only on a manager made with the default constructor instead of
        // Builder.build; dispatching then does nothing.
        if (listeners != null) {
            for (OrientationListener listener : listeners) {
                listener.onConfigurationChanged(rootView, configuration);
            }
        }
    }

    public static class Builder {
        List<OrientationListener> configureListeners = new ArrayList<>();

        public Builder addLister(OrientationListener listener) {
            configureListeners.add(listener);
            return this;
        }

        public ConfigureChangeChainManager build() {
            ConfigureChangeChainManager manager = new ConfigureChangeChainManager();
            manager.listeners = configureListeners;
            return manager;
        }
    }
}
