/*
 * Reads a JSON array of groups from a bundled asset once, when the singleton is first requested,
 * and flattens every module entry of every group into a list of SelectionInfo records.
 * buildModuleMap then keys those records by group label and source. As a side effect it adds keys
 * whose end value is 1 or 99 to the auto-update and force-update sets held by OfflineConfigHolder,
 * so it must run before any code that reads those sets.
 */
package com.brilalix.sail.offline;

import android.content.res.AssetManager;

import com.brilalix.sail.app.AppContext;
import com.brilalix.sail.logger.log.Logger;
import com.brilalix.sail.offlinedata.ModuleKey;
import com.brilalix.sail.offlinedata.SelectionInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import decoder.StringDecoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssetModuleList {
    private static volatile AssetModuleList instance;
    /**
     * A synchronized list guards concurrent adds and reads; it stays empty if the asset cannot be
     * read.
     */
    private List modules = Collections.synchronizedList(new ArrayList());

    private AssetModuleList() {
        loadFromAssets();
    }

    private synchronized void loadFromAssets() {
	InputStreamReader isr;
	BufferedReader br;
	String line;
	try {
	    AssetManager am = AppContext.getContext().getAssets();
	    // The whole asset is joined into one string with its line breaks dropped, which JSON
	    // parsing tolerates.
	    isr = new InputStreamReader(am.open(StringDecoder.decode(12887)), StringDecoder.decode(12888));
	    br = new BufferedReader(isr);
	    StringBuilder sb = new StringBuilder();
	    while ((line = br.readLine()) != null) {
		sb.append(line);
	    }
	    br.close();
	    isr.close();
	    JSONArray groups = new JSONArray(sb.toString());
	    for (int i = 0; i < groups.length(); i++) {
		JSONObject group = groups.getJSONObject(i);
		String groupName = group.optString(StringDecoder.decode(12889));
		JSONArray moduleArray = group.optJSONArray(StringDecoder.decode(12890));
		if (moduleArray != null) {
		    for (int j = 0; j < moduleArray.length(); j++) {
			JSONObject module = moduleArray.getJSONObject(j);
			SelectionInfo mi = new SelectionInfo();
			mi.label = groupName;
			mi.source = module.optString(StringDecoder.decode(12891));
			mi.extra = module.optString(StringDecoder.decode(12892));
			mi.start = module.optInt(StringDecoder.decode(12893));
			// end defaults to 100 when the key is absent, so such modules land in neither update
			// set; start defaults to 0.
			mi.end = module.optInt(StringDecoder.decode(12894), 100);
			modules.add(mi);
		    } 
		}
	    } 
	} catch (IOException | JSONException e) {
	    // Any read or parse failure is only logged, and the modules added before the failure stay
	    // in the list.
	    Logger.i(StringDecoder.decode(12895), StringDecoder.decode(12896));
	} 
    }

    public static AssetModuleList getInstance() {
        if (instance == null) {
            synchronized (AssetModuleList.class) {
                if (instance == null) {
                    instance = new AssetModuleList();
                }
            }
        }
        return instance;
    }

    public List getModules() {
        return this.modules;
    }

    public Map buildModuleMap() {
	Map cache = new HashMap();
	List moduleList = getModules();
	if (moduleList != null) {
	    Iterator selectionInfoIterator = moduleList.iterator();
	    while (selectionInfoIterator.hasNext()) {
		SelectionInfo selectionInfo = (SelectionInfo) selectionInfoIterator.next();
		ModuleKey key = new ModuleKey(selectionInfo.label, selectionInfo.source);
		// For example, an entry with end 1 is added to the auto-update keys and one with end 99 to
		// the force-update keys. When two entries share a label and source, the later one replaces
		// the earlier one in the map.
		if (selectionInfo.end == 1) {
		    OfflineConfigHolder.getInstance().getAutoUpdateKeys().add(key);
		}
		if (selectionInfo.end == 99) {
		    OfflineConfigHolder.getInstance().getForceUpdateKeys().add(key);
		}
		cache.put(key, selectionInfo);
	    }
	} 
	return cache;
    }
}
