/*
 * Holds, as a process-wide singleton, permission data read from JSON files of installed offline
 * modules, and answers whether a group, module, package and base API combination is allowed.
 * refresh loads the files of every module the version registry lists, then subscribes to an event
 * bus. A type-99 event reloads one group's directory and unblocks that group, while a null event
 * reloads everything. Per-group items land in offlineItems and per-config page data in
 * configsByName, and a later load for the same group replaces its earlier entries. A separate
 * block set, independent of the loaded files, is queried through isNotBlocked and isUnrestricted.
 */
package com.brilalix.sail.feature.auth;

import com.brilalix.sail.app.AppContext;
import com.brilalix.sail.common.message.Call;
import com.brilalix.sail.event.EventBus;
import com.brilalix.sail.feature.auth.entity.OfflineConfigItem;
import com.brilalix.sail.model.ModuleEvent;
import com.brilalix.sail.model.PageData;
import com.brilalix.sail.offline.VersionFileLocator;
import com.brilalix.sail.offline.VersionRegistry;
import com.brilalix.sail.offlinedata.ModuleKey;
import com.brilalix.sail.util.Logger2;
import com.brilalix.sail.util.StreamUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import strings.StringDecoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SailAuthConfigure {
    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile SailAuthConfigure instance = null;

    /**
     * Concurrent set filled by block and emptied by unblock, including from the module event
     * handler in refresh.
     */
    private final Set<String> blockedIds = ConcurrentHashMap.newKeySet();
    /**
     * Keyed by the group id passed to loadDirectory, not by the key found inside the JSON.
     */
    private final Map<String, OfflineConfigItem> offlineItems = new ConcurrentHashMap<>();
    /**
     * Config name to (group id to PageData), so each installed group contributes its own page to a
     * config.
     */
    private final Map<String, Map<String, PageData>> configsByName  = new ConcurrentHashMap<>();
    /**
     * Plain flag reachable only through its accessors; neither permission check below reads it.
     */
    private boolean enabled;
    private SailAuthConfigure() {

    }

    public static SailAuthConfigure getInstance() {
        if (instance == null) {
            synchronized (SailAuthConfigure.class) {
                if (instance == null) {
                    instance = new SailAuthConfigure();
                }
            }
        }
        return instance;
    }
    public void block(String id) { blockedIds.add(id); }
    public void unblock(String id) { blockedIds.remove(id); }


    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isNotBlocked(String id){
        return !blockedIds.contains(id);
    }

    /**
     * True only while no id is blocked.
     */
    public boolean isUnrestricted() { return blockedIds.isEmpty(); }

    /**
     * Accepts base first if it is in the group-wide modules list. Otherwise, for each pending
     * module whose moduleId equals mdId, it accepts base from the module-wide list, then treats
     * package keys as suffixes of pkg, and the first matching key with a non-null list decides
     * outright. Example: keys "b.c" -> [X] and "c" -> [Y], pkg "a.b.c", base Y: if "b.c" is
     * iterated first the result is false without checking "c". Unknown id gives false.
     */
    public boolean isPermitted(String id, String mdId, String pkg, String base) {
        OfflineConfigItem item = offlineItems.get(id);
        if (item == null) return false;
        // parseOfflineItem sets the group id from the last top-level JSON key, so a file whose key
        // differs from its directory's group grants nothing.
        if (!item.getGroupId().equals(id)) return false;
        if (item.getModules().contains(base)) return true;
        for (OfflineConfigItem.ModuleItem m : item.getPendingModules()) {
            if (m.moduleId.equals(mdId)) {
                if (m.moduleBaseApi.contains(base)) return true;
                for (String p : m.packageNamesAuth.keySet()) {
                    // pkg must be non-null once a module id matches.
                    if (pkg.endsWith(p)) {
                        List<String> perms = m.packageNamesAuth.get(p);
                        if (perms != null) return perms.contains(base);
                    }
                }
            }
        }
        return false;
    }

    /**
     * True when any group's page under configName lists baseApi config-wide or under exactly
     * packageName (an exact key, unlike the suffix match in isPermitted); an unknown or empty
     * config gives false.
     */
    public boolean isPermittedByConfig(String configName, String packageName, String baseApi) {
        Map<String, PageData> pkgMap = configsByName.get(configName);
        if (pkgMap == null || pkgMap.isEmpty()) return false;
        for (PageData page : pkgMap.values()) {
            if (page.getItems().contains(baseApi)) return true;
            // The cache holds the string lists put there by parseConfigMap.
            List<String> merged = (List<String>) page.getCache().get(packageName);
            if (merged != null && merged.contains(baseApi)) return true;
        }
        return false;
    }

    /**
     * Loading runs before subscribing, so the initial state is complete and later events update it
     * incrementally.
     */
    public void refresh() {
        loadOfflineConfigs();
        EventBus.getInstance().subscribe(AppContext.getContext(), StringDecoder.decode(2458), new Call<ModuleEvent>() {
            @Override
            public void onCall(String manifestUuid, ModuleEvent event) {
                Logger2.logDebug(StringDecoder.decode(12351), StringDecoder.decode(12352));
                if (event != null) {
                    // Reload just that group and version, then unblock the group so isNotBlocked
                    // reports true for it.
                    if (event.getType() == 99) {
                        Logger2.logDebug(StringDecoder.decode(12351), StringDecoder.decode(12352) + event.getGroupId() + StringDecoder.decode(12353) + event.getVersion());
                        loadDirectory(event.getGroupId(), event.getVersion());
                        SailAuthConfigure.getInstance().unblock(event.getGroupId());
                    }
                } else {
                    // A null event triggers a full reload of every installed module.
                    loadOfflineConfigs();
                }
            }
        });
    }

    /**
     * A null list loads nothing and leaves existing entries in place.
     */
    private void loadOfflineConfigs() {
        List<ModuleKey> list = VersionRegistry.getInstance().listInstalledModules();
        if (list != null) {
            for (ModuleKey moduleKey : list) {
                loadDirectory(moduleKey.groupId, moduleKey.version);
            }
        }
    }

    /**
     * Synchronized so startup and event-driven reloads do not interleave. Missing files are
     * skipped; any exception is only logged, so an offline item parsed before a failing config map
     * stays stored.
     */
    private synchronized void loadDirectory(String groupId, String version) {
        File dir = VersionFileLocator.getInstance().getInstalledInfoFile(groupId, version);
        File offlineItemFile = new File(dir, StringDecoder.decode(2453));
        File moduleConfigFile = new File(dir, StringDecoder.decode(2454));
        try {
            if (offlineItemFile.exists()) parseOfflineItem(groupId, offlineItemFile);
            if (moduleConfigFile.exists()) parseConfigMap(groupId, moduleConfigFile);
        } catch (Exception e) {
            String msg = StringDecoder.decode(2455) + e.getMessage();
            Logger2.logDebug(StringDecoder.decode(2456), msg);
        }
    }

    /**
     * Top-level keys name a group whose object maps module ids to objects; one reserved key holds
     * the group-wide module list, and inside each module a reserved key holds module-wide base
     * APIs while other keys are package names mapped to lists. The old entry is replaced only
     * after the whole file parses.
     */
    private synchronized void parseOfflineItem(String groupId, File f) throws FileNotFoundException, JSONException {
        String data = StreamUtils.readAll(new FileInputStream(f));
        JSONObject jsonObject = new JSONObject(data);

        OfflineConfigItem offlineConfigItem = new OfflineConfigItem();
        for (Iterator<String> it = jsonObject.keys(); it.hasNext(); ) {
            String key = it.next();

            // Every top-level key feeds the same item: the last key wins as group id, and pending
            // modules accumulate across keys.
            offlineConfigItem.setGroupId(key);
            JSONObject groupIdObject = jsonObject.getJSONObject(key);
            for (Iterator<String> it2 = groupIdObject.keys(); it2.hasNext(); ) {
                String moduleId = it2.next();
                if (StringDecoder.decode(2451).equals(moduleId)) {
                    List<String> modules = toStringList(groupIdObject.getJSONArray(moduleId));
                    offlineConfigItem.setModules(modules);
                    continue;
                }

                OfflineConfigItem.ModuleItem moduleItem = new OfflineConfigItem.ModuleItem();
                moduleItem.moduleId = moduleId;

                JSONObject permsObject = groupIdObject.getJSONObject(moduleId);
                for (Iterator<String> it3 = permsObject.keys(); it3.hasNext(); ) {
                    String packageName = it3.next();

                    if (StringDecoder.decode(2452).equals(packageName)) {
                        moduleItem.moduleBaseApi.addAll(toStringList(permsObject.getJSONArray(packageName)));
                        continue;
                    }
                    // putIfAbsent keeps the first list stored for a package name.
                    moduleItem.packageNamesAuth.putIfAbsent(packageName, toStringList(permsObject.getJSONArray(packageName)));
                }
                offlineConfigItem.getPendingModules().add(moduleItem);
            }
        }
        // Stored under the directory's group id, replacing any previous item for that group.
        offlineItems.put(groupId, offlineConfigItem);

    }

    /**
     * Each top-level key is a config name whose object holds a reserved key with the config-wide
     * item list and package-name keys whose lists go into the cache. Configs are written as they
     * parse, so a failure mid-file leaves earlier configs already updated.
     */
    private synchronized void parseConfigMap(String groupId, File f) throws FileNotFoundException, JSONException {
        String data = StreamUtils.readAll(new FileInputStream(f));
        JSONObject configNameObject = new JSONObject(data);

        for (Iterator<String> it = configNameObject.keys(); it.hasNext(); ) {
            String configNameKey = it.next();

            // The inner concurrent map is created on first sight of a config name.
            Map<String, PageData> mapPageData = configsByName.computeIfAbsent(configNameKey, SailAuthConfigure::newTypeMap);
            PageData pageData = new PageData();
            pageData.setTitle(configNameKey);

            JSONObject groupIdObject = configNameObject.getJSONObject(configNameKey);
            for (Iterator<String> it2 = groupIdObject.keys(); it2.hasNext(); ) {
                String packageName = it2.next();
                if (StringDecoder.decode(2457).equals(packageName)) {
                    List<String> items = toStringList(groupIdObject.getJSONArray(packageName));
                    pageData.setItems(items);
                    continue;
                }
                pageData.getCache().put(packageName, toStringList(groupIdObject.getJSONArray(packageName)));
            }
            // Replaces this group's previous page under the config, leaving other groups' pages
            // intact.
            mapPageData.put(groupId, pageData);
        }

    }


    private List<String> toStringList(JSONArray arr) {
        List<String> out = new ArrayList<>();
        // optString turns each element into its string form.
        for (int i = 0; i < arr.length(); i++) out.add(arr.optString(i));
        return out;
    }
    /**
     * The key argument is unused; the signature only fits computeIfAbsent.
     */
    private static Map<String, PageData> newTypeMap(String k) { return new ConcurrentHashMap<>();}
}
