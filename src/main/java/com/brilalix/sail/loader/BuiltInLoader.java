package com.brilalix.sail.loader;

import android.content.Context;

import com.brilalix.sail.module.ModuleList;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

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

    /** The built-in metadata; an empty list when the app ships none. */
    public ModuleList loadMetadata() throws Exception {
        String text = readAsset(versionPath);
        return text == null ? new ModuleList(new java.util.ArrayList<>()) : ModuleList.parse(text, true);
    }

    /** The built-in package of a module, or null when the app ships none. */
    public JSONObject loadJson(String moduleId) throws Exception {
        int slash = versionPath == null ? -1 : versionPath.lastIndexOf('/');
        String dir = slash < 0 ? "" : versionPath.substring(0, slash + 1);
        String text = readAsset(dir + moduleId + ".json");
        return text == null ? null : new JSONObject(text);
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
