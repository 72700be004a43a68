/*
 * Holds ModuleInfo entries read from a JSON object whose array holds one object per module, and
 * looks entries up by id. Both parse overloads build a JSONObject and delegate to fromJson. The
 * one-argument form treats a missing built-in flag as false.
 */
package com.brilalix.sail.module;

import java.util.ArrayList;
import java.util.List;

import decoder.StringDecoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModuleList {
    private final List<ModuleInfo> modules;

    public ModuleList(List<ModuleInfo> modules) {
        this.modules = modules;
    }

    /**
     * Unlike ModuleInfo.fromJson, this needs the array key and each entry's id and version.
     * getJSONArray or getString throws JSONException if any of them is missing, which aborts the
     * whole list. URL and update time default to null, preload to false, and the built-in flag to
     * builtInDefault.
     */
    public static ModuleList fromJson(JSONObject jsonObject, boolean builtInDefault) throws JSONException {
        JSONArray moduleArray = jsonObject.getJSONArray(StringDecoder.decode(7105));
        List<ModuleInfo> modules = new ArrayList<>();

        for (int i = 0; i < moduleArray.length(); i++) {
            JSONObject moduleObj = moduleArray.getJSONObject(i);
            ModuleInfo moduleInfo = new ModuleInfo(
                    moduleObj.getString(StringDecoder.decode(7106)),
                    moduleObj.getString(StringDecoder.decode(7107)),
                    moduleObj.optString(StringDecoder.decode(7108),null),
                    moduleObj.optBoolean(StringDecoder.decode(7109), false),
                    moduleObj.optString(StringDecoder.decode(7110),null),
                    moduleObj.optBoolean(StringDecoder.decode(7111), builtInDefault));
            modules.add(moduleInfo);
        }

        return new ModuleList(modules);
    }

    // 解析 JSON 字符串
    public static ModuleList parse(String jsonString) throws JSONException {
        JSONObject jsonObject = new JSONObject(jsonString);
        return fromJson(jsonObject,false);
    }

   public static ModuleList parse(String jsonString, boolean builtInDefault) throws JSONException {
      JSONObject jsonObject = new JSONObject(jsonString);
      return fromJson(jsonObject,builtInDefault);
   }

    /**
     * The search is a linear scan that returns the first entry with an equal id. With duplicate
     * ids the earlier entry wins, and no match gives null.
     */
    public ModuleInfo findModule(String moduleId) {
        for (ModuleInfo module : modules) {
            if (module.getModuleId().equals(moduleId)) {
                return module;
            }
        }
        return null;
    }


    /**
     * Returns the same list the constructor stored, without a copy, so changes made through it
     * alter this ModuleList.
     */
    public List<ModuleInfo> getModules() {
        return modules;
    }
}
