/*
 * Tracks per-module versions in two KeyValueFile stores, one for downloaded versions not yet
 * active and one for installed versions. Both are keyed by group name, a decoded separator and
 * module name. checkForUpdate compares the two records, and when the new version differs from the
 * installed one it calls activateNewVersion. That method reshuffles the module's files through
 * VersionFileLocator, records the installed version with its revision taken from
 * OfflineConfigHolder's active config, clears the new record, and posts notifications.
 * OfflineConfigHolder's force-update and auto-update key sets decide which notifications fire, so
 * they must be filled before those messages are sent.
 */
package com.brilalix.sail.offline;

import android.text.TextUtils;

import com.brilalix.sail.event.EventBus;
import com.brilalix.sail.common.st.Stater;
import com.brilalix.sail.export.SailHybrid;
import com.brilalix.sail.feature.offline.bean.InstalledVersionInfo;
import com.brilalix.sail.feature.offline.bean.NewVersionInfo;
import com.brilalix.sail.feature.offline.bean.OfflineVersionInfo;
import com.brilalix.sail.feature.offline.chain.net.ModuleMetaData;
import com.brilalix.sail.logger.log.Logger;
import com.brilalix.sail.model.ModuleEvent;
import com.brilalix.sail.offlinedata.ModuleKey;
import com.brilalix.sail.stat.ModuleUpdateEvent;
import com.brilalix.sail.storage.KeyValueFile;
import com.brilalix.sail.util.Logger2;
import com.brilalix.sail.webview.LoadState;
import com.brilalix.sail.webview.PreLoadUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import decoder.StringDecoder;

public class VersionRegistry {
    private static volatile VersionRegistry instance;
    private final KeyValueFile newVersionStore = new KeyValueFile(StringDecoder.decode(12844));
    private final KeyValueFile installedVersionStore = new KeyValueFile(StringDecoder.decode(12845));

    private VersionRegistry() {
    }

    public static VersionRegistry getInstance() {
        if (instance == null) {
            synchronized (VersionRegistry.class) {
                if (instance == null) {
                    instance = new VersionRegistry();
                }
            }
        }
        return instance;
    }

    public void clearNewVersion(String groupName, String moduleName) {
        // A blank group or module name makes this a no-op.
        boolean pass = TextUtils.isEmpty(groupName) || TextUtils.isEmpty(moduleName);
        if (pass) {
            return;
        }
        // Every method builds its key this way. A name that itself contains the separator cannot
        // be split back by listInstalledModules; for example, a key with three parts is skipped.
        String key = groupName + StringDecoder.decode(12847) + moduleName;
        this.newVersionStore.remove(key);
    }

    public void removeInstalledVersion(String groupName, String moduleName) {
        boolean pass = TextUtils.isEmpty(groupName) || TextUtils.isEmpty(moduleName);
        if (pass) {
            return;
        }
        String key = groupName + StringDecoder.decode(12847) + moduleName;
        this.installedVersionStore.remove(key);
    }

    public void recordNewVersion(String groupName, String moduleName, int version) {
        NewVersionInfo info = new NewVersionInfo();
        info.groupId = groupName;
        info.moduleId = moduleName;
        info.version = version;
        saveNewVersion(info);
    }

    public void saveNewVersion(NewVersionInfo info) {
        if (info == null) {
            return;
        }
        if (TextUtils.isEmpty(info.groupId) || TextUtils.isEmpty(info.moduleId)) {
            return;
        }
        // An empty JSON result means nothing is stored, and no error is reported.
        String json = NewVersionInfo.toJsonString(info);
        if (TextUtils.isEmpty(json)) {
            return;
        }
        String key = info.groupId + StringDecoder.decode(12847) + info.moduleId;
        this.newVersionStore.put(key, json);
    }

    public void saveInstalledVersion(InstalledVersionInfo info) {
        if (info == null) {
            return;
        }
        if (TextUtils.isEmpty(info.groupId) || TextUtils.isEmpty(info.moduleId)) {
            return;
        }
        String json = InstalledVersionInfo.toJsonString(info);
        if (TextUtils.isEmpty(json)) {
            return;
        }
        String key = info.groupId + StringDecoder.decode(12847) + info.moduleId;
        this.installedVersionStore.put(key, json);
    }

    /**
     * Unlike the save methods, the readers do no blank check; a null name becomes the text "null"
     * in the key through string concatenation.
     */
    public InstalledVersionInfo getInstalledVersion(String groupName, String moduleName) {
        String key = groupName + StringDecoder.decode(12847) + moduleName;
        return InstalledVersionInfo.fromJsonString(this.installedVersionStore.get(key));
    }

    public NewVersionInfo getNewVersion(String groupName, String moduleName) {
        String key = groupName + StringDecoder.decode(12847) + moduleName;
        return NewVersionInfo.fromJsonString(this.newVersionStore.get(key));
    }

    public OfflineVersionInfo getOfflineVersion(String groupName, String moduleName) {
        String key = groupName + StringDecoder.decode(12847) + moduleName;
        // Reads the installed store, not a separate store, and parses the same JSON as
        // OfflineVersionInfo.
        return OfflineVersionInfo.formJsonString(this.installedVersionStore.get(key));
    }

    public List listInstalledModules() {
        String installedKey;
        Iterator iterator = this.installedVersionStore.getAll().keySet().iterator();
        List modules = new ArrayList();
        while (iterator.hasNext()) {
            installedKey = (String) iterator.next();
            String[] split;
            // Only keys that split into exactly two parts are listed.
            if ((split = installedKey.split(StringDecoder.decode(12847))) != null && 
                split.length == 2) {
                ModuleKey moduleKey = new ModuleKey(split[0], split[1]);
                modules.add(moduleKey);
            }
        }
        return modules;
    }

    public void activateNewVersion(NewVersionInfo newInfo) {
        Logger2.logInfo(StringDecoder.decode(12851), StringDecoder.decode(12850) + newInfo);
        // Activation runs only when offline info exists on disk; otherwise nothing changes and the
        // new record stays.
        boolean pass = newInfo != null && VersionFileLocator.getInstance().hasOfflineInfo(newInfo.groupId, newInfo.moduleId);
        if (pass) {
            // 删除标记文件
            VersionFileLocator.getInstance().deleteMarkerFile(newInfo.groupId, newInfo.moduleId);
            // 重命名已安装信息
            VersionFileLocator.getInstance().renameInstalledFile(newInfo.groupId, newInfo.moduleId);
            // 未安装信息变成安装信息
            VersionFileLocator.getInstance().renameOfflineFile(newInfo.groupId, newInfo.moduleId);
            // Stores the new version; the revision is taken from the active config through
            // recordInstalledVersion.
            VersionRegistry.getInstance().recordInstalledVersion(newInfo.groupId, newInfo.moduleId, newInfo.version);
            // 删除离线包相关的文件
            VersionFileLocator.getInstance().deleteOfflineFile(newInfo.groupId, newInfo.moduleId);
            // 清除最新未安装信息
            VersionRegistry.getInstance().clearNewVersion(newInfo.groupId, newInfo.moduleId);
            // The version is prefixed with a decoded label before it is formatted into the log
            // message.
            String format = String.format(StringDecoder.decode(12853), new Object[] {
                    newInfo.groupId, newInfo.moduleId, StringDecoder.decode(12852) + newInfo.version
            });
            Logger.i(StringDecoder.decode(12854), format);
            ModuleKey key = new ModuleKey(newInfo.groupId, newInfo.moduleId);
            boolean available = false;
            // A key in either the force-update set or the auto-update set sends the LoadState(1)
            // message.
            if (OfflineConfigHolder.getInstance().getForceUpdateKeys().contains(key)) {
                available = true;
            } else if (OfflineConfigHolder.getInstance().getAutoUpdateKeys().contains(key)) {
                available = true;
            }
            if (available) {
                LoadState resp = new LoadState(1);
                SailHybrid.sendMessage(StringDecoder.decode(12855), resp);
            }
            // Force-update keys also post a ModuleEvent carrying 99.
            if (OfflineConfigHolder.getInstance().getForceUpdateKeys().contains(key)) {
                EventBus.getInstance().post(StringDecoder.decode(12856), new ModuleEvent(newInfo.groupId, newInfo.moduleId,
                    99));
            }
            // A separate event with no payload is posted when the key belongs to the preload
            // offline group.
            if (PreLoadUtil.isSameOfflineGroup(key.groupId, key.moduleId)) {
                EventBus.getInstance().post(StringDecoder.decode(12857), null);
            }
        }
    }

    public InstalledVersionInfo checkForUpdate(String groupName, String moduleName) {
	// The lock on the singleton serializes checks. Because activation clears the new record, a
	// second caller inside the lock reads null and does not activate the same version twice.
	synchronized (this) {
	    if (TextUtils.isEmpty(groupName) || TextUtils.isEmpty(moduleName)) {
		return null;
	    }
	    InstalledVersionInfo installedVersionInfo = getInstance().getInstalledVersion(groupName, moduleName);
	    NewVersionInfo newVersionInfo = getInstance().getNewVersion(groupName, moduleName);
	    // For example, installed 3 and new 5 activates; new 3 and installed 3 does nothing. New 2
	    // and installed 5 also activates, because the test is inequality, not greater-than.
	    if (newVersionInfo != null && (installedVersionInfo == null || newVersionInfo.version != installedVersionInfo.version)) {
		getInstance().activateNewVersion(newVersionInfo);
		// Reports the old version, or a fixed placeholder when nothing was installed, together
		// with the new version.
		Stater.getInstance().report(new ModuleUpdateEvent(newVersionInfo.groupId, newVersionInfo.moduleId,
			installedVersionInfo == null ? StringDecoder.decode(12862) : installedVersionInfo.version + StringDecoder.decode(12863),
				StringDecoder.decode(12864) + newVersionInfo.version));
		if (installedVersionInfo == null) {
		    installedVersionInfo = new InstalledVersionInfo();
		    installedVersionInfo.groupId = newVersionInfo.groupId;
		    installedVersionInfo.moduleId = newVersionInfo.moduleId;
		}
		// The returned object reflects the new version in memory. Its revision comes from the new
		// record, while the stored record took its revision from the config.
		installedVersionInfo.version = newVersionInfo.version;
		installedVersionInfo.revision = newVersionInfo.revision;
	    }
	    return installedVersionInfo;
	}
    }

    public void recordInstalledVersion(String groupName, String moduleName, int version) {
	InstalledVersionInfo installedVersionInfo = new InstalledVersionInfo();
	installedVersionInfo.groupId = groupName;
	installedVersionInfo.moduleId = moduleName;
	installedVersionInfo.version = version;
	// findModule compares groupName with moduleName and moduleName with moduleId in the metadata.
	// The revision stays at its default when there is no config or no match.
	ModuleMetaData moduleMetaData = OfflineConfigHolder.getInstance().findModule(OfflineConfigHolder.getInstance().loadConfig(), groupName, moduleName);
	if (moduleMetaData != null) {
	    installedVersionInfo.revision = moduleMetaData.moduleState;
	}
	saveInstalledVersion(installedVersionInfo);
    }
}
