/*
 * Static file helpers for blank-string checks, existence tests, recursive deletion, renaming
 * within the same directory, and reading a whole file into memory. deleteFile hands anything that
 * is not a plain file to deleteDirectory. readBytes uses isFilePresent as its gate and returns
 * null rather than throwing when a file is missing, cannot be opened or fails while being read.
 */
package com.brilalix.sail.offline;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import decoder.StringDecoder;

public abstract class FileUtils {
    /**
     * readBytes uses this value both as the stream buffer size and as the copy chunk size.
     */
    private static int bufferSize = 8192;

    static {
        StringDecoder.register(FileUtils.class, 403);
    }

    private static final char[] HEX_UPPER_DIGITS = new char[] { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
    private static final char[] HEX_LOWER_DIGITS = new char[] { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    public static boolean fileExists(String filepath) {
	if (isBlank(filepath)) {
	    return false;
	}
	File f = new File(filepath);
	return f.exists();
    }

    public static boolean isBlank(final String str) {
	final int strLen;
	// strLen is assigned inside the condition, and only when str is non-null; whitespace-only
	// input such as "  " also counts as blank.
	if (str == null || (strLen = str.length()) == 0) {
	    return true;
	}
	for (int i = 0; i < strLen; ++i) {
	    if (!Character.isWhitespace(str.charAt(i))) {
		return false;
	    }
	}
	return true;
    }

    public static void deleteFile(final File file) {
	if (file != null && file.exists()) {
	    if (file.isFile()) {
		// The result of delete is ignored, so the caller gets no sign of failure.
		file.delete();
		return;
	    } else {
		deleteDirectory(file);
	    }
	}
    }

    public static boolean renameFile(File src, String newFileName) {
	if (src == null || !src.exists() || isBlank(newFileName)) {
	    return false;
	}
	// Renaming a file to its current name counts as success and never touches the disk.
	if (newFileName.equals(src.getName())) {
	    return true;
	}

	String parent = src.getParent();
	// The new name stays in the source's parent directory; if the target already exists, the
	// method returns false instead of overwriting it.
	File dest = new File(parent + File.separator + newFileName);
	if (dest.exists()) {
	    return false;
	}
	return src.renameTo(dest);
    }

    public static boolean deleteDirectory(final File dir) {
	if (dir == null) {
	    return false;
	}
	// A missing directory counts as already deleted, while a plain file returns false.
	if (!dir.exists()) {
	    return true;
	}
	if (!dir.isDirectory()) {
	    return false;
	}

	File[] files = dir.listFiles();
	if (files != null && files.length > 0) {
	    for (File file : files) {
		if (file.isFile()) {
		    // The method stops at the first failure, which leaves the remaining entries and the
		    // directory itself in place.
		    if (!file.delete()) {
			return false;
		    }
		} else if (file.isDirectory()) {
		    if (!deleteDirectory(file)) {
			return false;
		    }
		}
	    }
	}

	return dir.delete();
    }

    public static boolean isFilePresent(File f) {
	if (f == null) {
	    return false;
	}
	if (f.exists()) {
	    return true;
	}
	// Falls back to a string-based existence check on the absolute path.
	String s = f.getAbsolutePath();
	return fileExists(s);
    }

    public static byte[] readBytes(final File file) {
	if (!isFilePresent(file)) {
	    return null;
	}

	InputStream in = null;
	try {
	    in = new BufferedInputStream(new FileInputStream(file), bufferSize);
	    ByteArrayOutputStream out = null;
	    try {
		out = new ByteArrayOutputStream();
		byte[] buffer = new byte[bufferSize];
		int n = 0;
		// Copies in chunks of up to bufferSize bytes until read returns -1, so a 20000-byte file
		// takes reads of 8192, 8192 and 3616 bytes.
		while ((n = in.read(buffer, 0, bufferSize)) != -1) {
		    out.write(buffer, 0, n);
		}
		return out.toByteArray();
	    } catch (IOException e) {
		e.printStackTrace();
		return null;
	    } finally {
		if (in != null) {
		    try {
			in.close();
		    } catch (IOException e) {
			e.printStackTrace();
		    }
		}
		if (out != null) {
		    try {
			out.close();
		    } catch (IOException e) {
			e.printStackTrace();
		    }
		}
	    }
	} catch (FileNotFoundException e) {
	    e.printStackTrace();
	}
	// Reached only when the file cannot be opened.
	return null;
    }
}
