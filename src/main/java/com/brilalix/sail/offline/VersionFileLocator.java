/*
 * Builds the on-disk paths of each module's version files below the app root directory, and
 * deletes, renames or checks those files. Each per-module path is joined under getModuleDir,
 * normalized with PathNormalizer, and returned only if its absolute path still contains the module
 * directory string; otherwise the getter returns null. The delete, rename and has methods get
 * their file from these getters and log the outcome. The two rename methods work as a pair, moving
 * the installed info aside and then giving the offline info the installed name.
 */
package com.brilalix.sail.offline;

import com.brilalix.sail.app.AppContext;
import com.brilalix.sail.util.Logger2;
import com.brilalix.sail.util.PathNormalizer;

import java.io.File;

import decoder.StringDecoder;

public class VersionFileLocator {
    private static volatile VersionFileLocator instance = null;

    /**
     * @return the directory below the root dir, or null if the path resolves outside of it
     */
    public File getRootDir() {
        // The check uses contains, so it matches the root string anywhere in the path, not only as
        // a prefix.
        String path = AppContext.getRootDir() + File.separator + StringDecoder.decode(12719);
	File f = new File(PathNormalizer.normalizePath(path));
        // Returns null when the normalized path no longer contains the root directory string, for
        // example when a segment resolves upward past it.
        return f.getAbsolutePath().contains(AppContext.getRootDir()) ? f : null;
    }

    /**
     * Delete the marker directory
     */
    public boolean deleteMarkerFile(String groupId, String moduleId) {
	File f = getMarkerFile(groupId, moduleId);
	boolean ok;
	// A missing target counts as success, so repeated calls keep returning true.
	if (f.exists()) {
	    // deleteDirectory returns false for a plain file, so deletion succeeds only when the
	    // marker is a directory or is absent.
	    ok = FileUtils.deleteDirectory(f);
	} else {
	    ok = true;
	}
	if (ok) {
	    Logger2.logInfo(StringDecoder.decode(12720), StringDecoder.decode(12721) + moduleId + StringDecoder.decode(12722));
	} else {
	    Logger2.logInfo(StringDecoder.decode(12720), StringDecoder.decode(12721) + moduleId + StringDecoder.decode(12723));
	}
	return ok;
    }

    /**
     * Delete offline information directory
     */
    public boolean deleteOfflineFile(String groupId, String moduleId) {
	File f = getOfflineInfoFile(groupId, moduleId);
	boolean ok;
	if (f.exists()) {
	    ok = FileUtils.deleteDirectory(f);
	} else {
	    ok = true;
	}
	if (ok) {
	    Logger2.logInfo(StringDecoder.decode(12715), StringDecoder.decode(12716) + moduleId + StringDecoder.decode(12717));
	} else {
	    Logger2.logInfo(StringDecoder.decode(12715), StringDecoder.decode(12716) + moduleId + StringDecoder.decode(12718));
	}
	return ok;
    }

    private VersionFileLocator() {
    }

    public static VersionFileLocator getInstance() {
	if (instance == null) {
	    synchronized (VersionFileLocator.class) {
		if (instance == null) {
		    instance = new VersionFileLocator();
		}
	    }
	}
	return instance;
    }

    public File getInstalledInfoFile(String groupId, String moduleId) {
        String path = getModuleDir(groupId, moduleId) + File.separator + StringDecoder.decode(12724);
	File f = new File(PathNormalizer.normalizePath(path));
        // groupId and moduleId are inserted raw, so the containment check rejects values that,
        // after normalization, lead outside the module directory, such as a moduleId of "../x".
        return f.getAbsolutePath().contains(getModuleDir(groupId, moduleId)) ? f : null;
    }

    public File getNewInfoFile(String groupId, String moduleId) {
        // The file name is the concatenation of two decoded parts.
        String path = getModuleDir(groupId, moduleId) + File.separator + StringDecoder.decode(12725) + StringDecoder.decode(12726);
	File f = new File(PathNormalizer.normalizePath(path));
        return f.getAbsolutePath().contains(getModuleDir(groupId, moduleId)) ? f : null;
    }

    public File getOfflineInfoFile(String groupId, String moduleId) {
        String path = getModuleDir(groupId, moduleId) + File.separator + StringDecoder.decode(10059);
	File f = new File(PathNormalizer.normalizePath(path));
        return f.getAbsolutePath().contains(getModuleDir(groupId, moduleId)) ? f : null;
    }

    public File getPatchFile(String groupId, String moduleId) {
        String path = getModuleDir(groupId, moduleId) + File.separator + StringDecoder.decode(12728) + StringDecoder.decode(12729);
	File f = new File(PathNormalizer.normalizePath(path));
        return f.getAbsolutePath().contains(getModuleDir(groupId, moduleId)) ? f : null;
    }

    public File getMarkerFile(String groupId, String moduleId) {
        String path = getModuleDir(groupId, moduleId) + File.separator + StringDecoder.decode(12730);
	File f = new File(PathNormalizer.normalizePath(path));
        return f.getAbsolutePath().contains(getModuleDir(groupId, moduleId)) ? f : null;
    }

    public String getModuleDir(String groupId, String moduleId) {
        // This string is not normalized; the getters normalize only the full joined path.
        return AppContext.getRootDir() + File.separator + StringDecoder.decode(12731) + File.separator + groupId + File.separator + moduleId;
    }

    public boolean hasInstalledInfo(String groupId, String moduleId) {
	File f = getInstalledInfoFile(groupId, moduleId);
	// Existence is checked on the file returned by the getter, and the result is logged under a
	// fixed tag.
	boolean exists = f.exists();
	if (exists) {
	    Logger2.logInfo(StringDecoder.decode(12732), StringDecoder.decode(12733) + moduleId + StringDecoder.decode(12734));
	} else {
	    Logger2.logInfo(StringDecoder.decode(12732), StringDecoder.decode(12733) + moduleId + StringDecoder.decode(12735));
	}
	return exists;
    }

    public boolean hasOfflineInfo(String groupId, String moduleId) {
	File f = getOfflineInfoFile(groupId, moduleId);
	boolean exists = f.exists();
	if (exists) {
	    Logger2.logInfo(StringDecoder.decode(12736), StringDecoder.decode(12737) + moduleId + StringDecoder.decode(12738));
	} else {
	    Logger2.logInfo(StringDecoder.decode(12736), StringDecoder.decode(12737) + moduleId + StringDecoder.decode(12739));
	}
	return exists;
    }

    /**
     * Rename the installed information file
     */
    public boolean renameInstalledFile(String groupId, String moduleId) {
	File f = getInstalledInfoFile(groupId, moduleId);
	boolean ok;
	if (f.exists()) {
	    // The rename stays in the same directory and fails if a file with the target name already
	    // exists.
	    ok = FileUtils.renameFile(f, StringDecoder.decode(12740));
	} else {
	    ok = true;
	}
	if (ok) {
	    Logger2.logInfo(StringDecoder.decode(12741), StringDecoder.decode(12742) + moduleId + StringDecoder.decode(12743));
	} else {
	    Logger2.logInfo(StringDecoder.decode(12741), StringDecoder.decode(12742) + moduleId + StringDecoder.decode(12744));
	}
	return ok;
    }

    public boolean renameOfflineFile(String groupId, String moduleId) {
	File f = getOfflineInfoFile(groupId, moduleId);
	boolean ok;
	if (f.exists()) {
	    // The offline info file takes the same name getInstalledInfoFile uses. It must run after
	    // renameInstalledFile has moved the old file aside; otherwise the target exists and the
	    // rename returns false.
	    ok = FileUtils.renameFile(f, StringDecoder.decode(12724));
	} else {
	    ok = true;
	}
	if (ok) {
	    Logger2.logInfo(StringDecoder.decode(12746), StringDecoder.decode(12747) + moduleId + StringDecoder.decode(12748));
	} else {
	    Logger2.logInfo(StringDecoder.decode(12746), StringDecoder.decode(12747) + moduleId + StringDecoder.decode(12749));
	}
	return ok;
    }
}
