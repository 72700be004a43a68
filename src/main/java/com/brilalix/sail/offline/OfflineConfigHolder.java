/*
 * Process-wide holder for offline config state. It keeps two synchronized key sets, filled
 * elsewhere with auto-update and force-update module keys, and stores ConfigResponse objects in
 * ConfigCache under two keys. saveConfig writes a new config to the active key when the WebView
 * factory is empty, or when the main process holds exactly one view; otherwise it writes to a
 * pending key. clearConfig later promotes the pending config to the active key and removes the
 * pending entry. loadConfig reads only the active key, and the lookup helpers filter that config's
 * module metadata.
 */
package com.brilalix.sail.offline;

import android.text.TextUtils;

import com.brilalix.sail.app.AppContext;
import com.brilalix.sail.cache.ConfigCache;
import com.brilalix.sail.common.cache.disk.DiskException;
import com.brilalix.sail.feature.container.SailWebViewFactory;
import com.brilalix.sail.feature.offline.chain.OfflineChainStarter;
import com.brilalix.sail.feature.offline.chain.net.ConfigResponse;
import com.brilalix.sail.feature.offline.chain.net.ModuleMetaData;
import com.brilalix.sail.util.Logger2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import decoder.StringDecoder;

public class OfflineConfigHolder {
    private static volatile OfflineConfigHolder instance = null;
    /**
     * Both timing fields are public statics set from outside this class; updateIntervalMillis
     * starts at 0, so any time past lastUpdateTime triggers a refresh until it is set.
     */
    public static long lastUpdateTime = 0L;

    public static long updateIntervalMillis;

    private Set autoUpdateKeys = Collections.synchronizedSet(new HashSet());
    private Set forceUpdateKeys = Collections.synchronizedSet(new HashSet());

    static {
        StringDecoder.register(OfflineConfigHolder.class, 301);
    }

    private OfflineConfigHolder() {}

    public static OfflineConfigHolder getInstance() {
        if (instance == null) {
            synchronized (OfflineConfigHolder.class) {
                if (instance == null) {
                    instance = new OfflineConfigHolder();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null when the cache read throws, after logging the message.
     */
    public ConfigResponse loadConfig() {
	String key = StringDecoder.decode(12965);
	try {
	    return (ConfigResponse) ConfigCache.getInstance().get(key);
	} catch (DiskException e) {
	    String msg = StringDecoder.decode(12969) + e.getMessage();
	    Logger2.logDebug(StringDecoder.decode(12970), msg);
	    return null;
	}
    }

    public void clearConfig() {
	String key = StringDecoder.decode(12964);
	ConfigResponse cr = null;
	try {
	    cr = (ConfigResponse) ConfigCache.getInstance().get(key);
	    // Promotion happens only when a pending config exists; put runs before remove, so a
	    // failure between the two leaves the config under at least one key.
	    if (cr != null) {
		key = StringDecoder.decode(12965);
		ConfigCache.getInstance().put(key, cr);
		key = StringDecoder.decode(12964);
		ConfigCache.getInstance().remove(key);
	    }
	} catch (DiskException e) {
	    String msg = StringDecoder.decode(12973) + e.getMessage();
	    Logger2.logDebug(StringDecoder.decode(12974), msg);
	}
    }

    public void saveConfig(ConfigResponse newCfg) {
	// For example, no views, or one view in the main process, writes to the active key; two views
	// in the main process, or any view in another process, writes to the pending key.
	boolean isPreload = (SailWebViewFactory.getInstance(AppContext.getContext()).isEmpty() || (AppContext.isMainProcess() && 
		SailWebViewFactory.getInstance(AppContext.getContext()).hasOneView()));
	String key;
	try {
	    if (isPreload) {
		key = StringDecoder.decode(12965);
		ConfigCache.getInstance().put(key, newCfg);
	    } else {
		key = StringDecoder.decode(12964);
		ConfigCache.getInstance().put(key, newCfg);
	    }
	} catch (DiskException e) {
	    String msg = StringDecoder.decode(12966) + e.getMessage();
	    Logger2.logDebug(StringDecoder.decode(12967), msg);
	}
    }

    public void refreshIfExpired() {
        // With lastUpdateTime 1000 and interval 500, a current time of 1600 gives 600 > 500 and
        // starts the chain; at exactly 1500 nothing happens.
        if (System.currentTimeMillis() - lastUpdateTime > updateIntervalMillis) {
            OfflineChainStarter.startResourceReplace(AppContext.getConfig().getAppCode());
	}
    }

    /**
     * A match needs both resName equal to moduleName and resVersion equal to moduleId; the first
     * match in list order is returned.
     */
    public ModuleMetaData findModule(ConfigResponse cfg, String resName, String resVersion) {
	if (cfg != null) {
	    if (!TextUtils.isEmpty(resName)) {
		if (!TextUtils.isEmpty(resVersion)) {
		    // cfg.pkgMetaData must be non-null; only a null or empty module list is handled here.
		    List mmds = cfg.pkgMetaData.modules;
		    if (mmds == null || mmds.isEmpty()) {
			return null;
		    }
		    Iterator iterator = cfg.pkgMetaData.modules.iterator();
		    while (iterator.hasNext()) {
			ModuleMetaData mmd = (ModuleMetaData) iterator.next();
			if (resName.equals(mmd.moduleName) && resVersion.equals(mmd.moduleId)) {
			    return mmd;
			}
		    }
		}
	    }
	}
	return null;
    }

    /**
     * 获取需要更新的资源列表
     */
    public List getUpdateModules(ConfigResponse cfg) {
	if (cfg == null) {
	    return null;
	} else {
	    List mmds = cfg.pkgMetaData.modules;
	    if (mmds != null && !mmds.isEmpty()) {
		List updateList = new ArrayList();
		Iterator iterator = cfg.pkgMetaData.modules.iterator();
		while (iterator.hasNext()) {
		    ModuleMetaData mmd = (ModuleMetaData) iterator.next();
		    // minVersion values 1 and 99 qualify, the same two values buildModuleMap uses for end.
		    // The result is an empty list, not null, when no module qualifies.
		    if (mmd.minVersion == 1 || mmd.minVersion == 99) {
			updateList.add(mmd);
		    }
		}
		return updateList;
	    } else {
		return null;
	    }
	}
    }

    /**
     * 获取需要更新的资源列表
     */
    public List getUpdateModulesByName(ConfigResponse cfg, String name) {
	if (cfg == null) {
	    return null;
	} else {
	    List mmds = cfg.pkgMetaData.modules;
	    // A blank name returns null rather than an empty list.
	    if (mmds != null && !mmds.isEmpty() && !TextUtils.isEmpty(name)) {
		List updateList = new ArrayList();
		Iterator iterator = cfg.pkgMetaData.modules.iterator();
		while (iterator.hasNext()) {
		    ModuleMetaData mmd = (ModuleMetaData) iterator.next();
		    if (name.equals(mmd.moduleName)) {
			if (mmd.minVersion == 1 || mmd.minVersion == 99) {
			    updateList.add(mmd);
			}
	    	    }
		}
		return updateList;
	    } else {
		return null;
	    }
	}
    }

    /**
     * Get force-update modules
     */
    public Set getForceUpdateKeys() {
	return forceUpdateKeys;
    }

    /**
     * Both getters return the live sets held in the fields, and callers such as buildModuleMap add
     * to them directly.
     */
    public Set getAutoUpdateKeys() {
	return autoUpdateKeys;
    }
}
