package com.brilalix.sail.loader;

import android.content.Context;

import com.brilalix.sail.module.ModuleList;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Reads the language packages shipped in the app's assets: the version metadata at the given
 * path and, beside it, one package file per module ({moduleId}.json).
 */
public class BuiltInLoader {
    private final Context context;
    private final String versionPath;

    public BuiltInLoader(Context context, String versionPath) {
        this.context = context;
        this.versionPath = versionPath;
    }

    /** The built-in metadata; an empty list when the app ships none or it does not parse. */
    public ModuleList loadMetadata() {
        String text = readAsset(versionPath);
        try {
            return text == null ? new ModuleList(new ArrayList<>()) : ModuleList.parse(text, true);
        } catch (JSONException e) {
            return new ModuleList(new ArrayList<>());
        }
    }

    /** The built-in package of a module, or null when the app ships none or it does not parse. */
    public JSONObject loadJson(String moduleId) {
        int slash = versionPath == null ? -1 : versionPath.lastIndexOf('/');
        String dir = slash < 0 ? "" : versionPath.substring(0, slash + 1);
        String text = readAsset(dir + moduleId + ".json");
        try {
            return text == null ? null : new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }

    private String readAsset(String path) {
        if (path == null || path.isEmpty()) return null;
        try (InputStream in = context.getAssets().open(path)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }
}
