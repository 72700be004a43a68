/*
 * Static helpers that delete, size, create, copy, move, hash, read and write files and
 * directories. Most methods that take path strings return early on null or empty input and catch
 * exceptions, printing the stack trace instead of throwing, whereas writeBytes and readBytes
 * declare throws Exception. A move is copy, then verify, then delete: copyDirectory or copyFile
 * writes the destination, copiedIntact or copiedFile compares it with the source by name and
 * length, and deleteFile removes the source only when that check passes. deleteRecursively,
 * sizeOfFile, copyDirectory and copiedIntact each walk a tree by recursing through listFiles.
 */
package com.brilalix.sail.base.storage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import njawb.aj;

public class FileUtils {

    /**
     * 删除文件
     *
     * @param path 要删除的文件
     */
    public static void deleteFile(String path) {
        // Null or empty paths do nothing, a missing path does nothing, and an existing file or
        // directory tree is removed through deleteRecursively.
        if (path == null || path.length() == 0) return;
        try {
            File file = new File(path);
            if (file.exists()) {
                deleteRecursively(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 计算文件大小
     *
     * @param path 文件路径
     * @return 返回B为单位
     */
    public static float sizeOfPath(String path) {
        // Returns 0 for a null, empty or missing path.
        if (path == null || path.length() == 0) return 0f;
        float s = 0;
        try {
            File file = new File(path);
            if (file.exists()) {
                s = sizeOfFile(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * 计算文件大小
     *
     * @param file 文件
     * @return 返回B为单位
     */
    public static float sizeOfFile(File file) {
        float s = 0;
        try {
            if (file.isDirectory()) {
                // If listFiles returns null, the loop throws, and the catch below returns this
                // directory's sum as 0 while the parent keeps adding its other children.
                for (File f : file.listFiles()) {
                    s = s + sizeOfFile(f);
                }
            } else {
                // The long length is widened to float, and the sum is kept in float.
                s = file.length();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * 在指定路径 创建文件
     *
     * @param directoryPath 指定路径
     * @param newFileName   文件名
     * @return 路径不存在栈自动创建
     */
    public static File createFileIn(String directoryPath, String newFileName) {
        String sep = aj.b(10462);
        if (directoryPath == null || directoryPath.length() == 0) return null;
        if (newFileName == null || newFileName.length() == 0) return null;
        File file = null;
        try {
            File f = new File(directoryPath);
            // The result of mkdirs is ignored; if the directory could not be made, createNewFile
            // throws and the method returns null.
            if (!f.exists()) {
                f.mkdirs();
            }
            StringBuilder sb = new StringBuilder(directoryPath);
            // The separator is added only when missing, so "a" and "a" plus the separator both
            // give the same file path.
            if (!directoryPath.endsWith(sep)) {
                sb.append(sep);
            }
            sb.append(newFileName);
            file = new File(sb.toString());
            // An existing file is reused as it is; copyFile's FileOutputStream truncates it
            // afterward.
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
            file = null;
        }
        return file;
    }

    /**
     * 复制文件夹
     *
     * @param orgDirPath     原路径
     * @param desDirPathBase 目标路径
     */
    public static void copyDirectory(String orgDirPath, String desDirPathBase) {
        if (orgDirPath == null || orgDirPath.length() == 0) return;
        if (desDirPathBase == null || desDirPathBase.length() == 0) return;
        try {
            File fileOrg = new File(orgDirPath);
            if (!fileOrg.exists() || !fileOrg.isDirectory()) {
                return;
            }
            File[] files = fileOrg.listFiles();
            // An unlistable source returns here, before anything is created at the destination;
            // an empty one is copied as an empty folder.
            if (files == null) return;
            String sep = aj.b(10460);
            // The destination folder is created even when the source is empty, and the loop below
            // writes into it.
            new File(desDirPathBase).mkdirs();
            for (File file : files) {
                if (file.isDirectory()) {
                    // Subfolders recurse into the matching subpath, and plain files are copied
                    // straight into desDirPathBase under their own names; copiedIntact mirrors
                    // this layout when it checks.
                    String nextPath = desDirPathBase + sep + file.getName();
                    copyDirectory(file.getPath(), nextPath);
                } else {
                    copyFile(file.getPath(), desDirPathBase);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 移动文件夹,先复制再删除原文件
     *
     * @param orgDirPath     原路径
     * @param desDirPathBase 目标路径
     */
    public static void moveDirectory(String orgDirPath, String desDirPathBase) {
        if (orgDirPath == null || orgDirPath.length() == 0) return;
        if (desDirPathBase == null || desDirPathBase.length() == 0) return;
        try {
            copyDirectory(orgDirPath, desDirPathBase);
            // If any copy is missing or its length differs, the source stays, so a partly failed
            // move leaves both trees in place.
            if (copiedIntact(new File(orgDirPath), desDirPathBase)) {
                deleteFile(orgDirPath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 移动文件,先复制再删除原文件
     *
     * @param orgFilePath     原路径
     * @param desDirPathBase 目标路径
     */
    public static void moveFile(String orgFilePath, String desDirPathBase) {
        if (orgFilePath == null || orgFilePath.length() == 0) return;
        if (desDirPathBase == null || desDirPathBase.length() == 0) return;
        try {
            copyFile(orgFilePath, desDirPathBase);
            // The source is deleted only when a file with the same name and length exists in the
            // destination folder.
            if (copiedFile(new File(orgFilePath), desDirPathBase)) {
                deleteFile(orgFilePath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false when the source cannot be listed or the destination is not a directory; an
     * empty source folder with an existing destination folder passes.
     */
    private static boolean copiedIntact(File org, String desDirPathBase) {
        File[] files = org.listFiles();
        if (files == null || !new File(desDirPathBase).isDirectory()) return false;
        for (File file : files) {
            if (file.isDirectory()) {
                if (!copiedIntact(file, desDirPathBase + aj.b(10460) + file.getName())) return false;
            } else if (!copiedFile(file, desDirPathBase)) {
                return false;
            }
        }
        return true;
    }

    private static boolean copiedFile(File org, String desDirPathBase) {
        String sep = aj.b(10462);
        String path = desDirPathBase.endsWith(sep) ? desDirPathBase + org.getName()
            : desDirPathBase + sep + org.getName();
        File des = new File(path);
        // Only existence and byte length are compared, so a 10-byte copy with different contents
        // still passes.
        return des.isFile() && des.length() == org.length();
    }

    /**
     * 复制文件到另一文件夹
     *
     * @param orgFilePath     源文件路径 绝对路径 包括文件名
     * @param desDirPathBase desDirPathBase 目标文件夹路径 绝对路径
     */
    public static void copyFile(String orgFilePath, String desDirPathBase) {
        if (orgFilePath == null || orgFilePath.length() == 0) return;
        File fileOrg = null;
        File fileDes = null;
        try {
            fileOrg = new File(orgFilePath);
            if (!fileOrg.exists()) return;
            // desDirPathBase is not checked here, so a null value makes new File throw
            // NullPointerException, which the outer catch prints.
            File dirFile = new File(desDirPathBase);
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
            // createFileIn may return null, and then the FileOutputStream constructor below
            // throws; the finally block still closes inStream.
            fileDes = createFileIn(desDirPathBase, fileOrg.getName());
            InputStream inStream = new FileInputStream(fileOrg);
            OutputStream fout = null;
            try {
                fout = new FileOutputStream(fileDes);
                int byteCount;
                byte[] buffer = new byte[4 * 1024];
                while ((byteCount = inStream.read(buffer)) != -1) {
                    fout.write(buffer, 0, byteCount);
                }
                fout.flush();
            } finally {
                // The nested finally closes fout even when closing inStream throws.
                try {
                    inStream.close();
                } finally {
                    if (fout != null) fout.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取文件摘要
     *
     * @return 返回文件摘要，失败返回null
     */
    public static byte[] fileDigest(File file) {
        if (file == null) {
            return null;
        }

        DigestInputStream digestInputStream = null;
        try {
            // The digest algorithm name comes from aj.b, and a missing algorithm or unreadable
            // file returns null.
            MessageDigest messageDigest = MessageDigest.getInstance(aj.b(10461));
            digestInputStream = new DigestInputStream(new FileInputStream(file),
                messageDigest);
            byte[] buffer = new byte[256 * 1024];
            // DigestInputStream updates the digest with every byte read, so the loop body is
            // empty; reading stops at end of stream, where read returns -1.
            while (digestInputStream.read(buffer) > 0)
                ;
            messageDigest = digestInputStream.getMessageDigest();
            return messageDigest.digest();
        } catch (NoSuchAlgorithmException | IOException ex) {
            ex.printStackTrace();
        } finally {
            if (digestInputStream != null) {
                try {
                    digestInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    public static boolean isBlank(String value) {
        if (value == null)
            return true;
        int length;
        // Null, empty and all-whitespace strings count as blank: "  \t" is blank, " a " is not.
        if ((length = value.length()) > 0) {
            for (int offset = 0; offset < length; offset += 1)
                if (!Character.isWhitespace(value.charAt(offset)))
                    return false;
        }
        return true;
    }

    /**
     * 新建文件夹
     */
    public static void createDirectory(File destDir) {
        // Missing parents are created first by recursion, top down, and then this directory; a
        // null or existing directory is left alone.
        if (destDir == null || destDir.exists()) {
            return;
        }
        File parent = destDir.getParentFile();
        if (parent != null && !parent.exists()) {
            createDirectory(parent);
        }
        destDir.mkdir();
    }

    /**
     * 将数据写入文件
     */
    public static void writeBytes(File destFile, byte[] buffer) throws Exception {
        // Missing parent folders and the file are created first; FileOutputStream then replaces
        // any existing contents with buffer.
        if (!destFile.exists()) {
            File parent = destFile.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            destFile.createNewFile();
        }
        OutputStream outputStream = new FileOutputStream(destFile);
        try {
            outputStream.write(buffer);
            outputStream.flush();
        } finally {
            outputStream.close();
        }
    }

    /**
     * 获取文件摘要
     *
     * @return 返回文件摘要，失败返回null
     */
    public static byte[] fileDigestOf(String filePath) {
        if (isBlank(filePath)) {
            return null;
        }
        return fileDigest(new File(filePath));
    }

    /**
     * 清空本地文件
     */
    public static void clearDirectory(File targetDirectory) {
        // Only the contents are removed and the directory itself stays; a null listing, as for a
        // non-directory, does nothing.
        File[] temp = targetDirectory.listFiles();
        if (temp == null) {
            return;
        }
        for (File f : temp) {
            deleteRecursively(f);
        }
    }

    /**
     * 递归删除文件/目录
     *
     * @param target 指定目录或文件
     */
    public static void deleteRecursively(File target) {
        // Files are deleted directly, directories are emptied depth-first and then deleted, and a
        // path that is neither does nothing. delete results are ignored, so a child that fails
        // leaves its parent non-empty, and the parent's delete then fails silently.
        if (target.isFile()) {
            target.delete();
            return;
        }
        if (target.isDirectory()) {
            File[] children = target.listFiles();
            if (children != null && children.length != 0) {
                for (File e : children) {
                    deleteRecursively(e);
                }
                target.delete();
            } else {
                target.delete();
            }
        }
    }

    /**
     * 将文件内容读入内存中
     */
    public static byte[] readBytes(File source) throws Exception {
        if (source == null || !source.exists()) {
            return null;
        }
        long length = source.length();
        InputStream inputStream = new FileInputStream(source);
        // The buffer is sized from the length taken before reading; if the stream ends early, the
        // tail stays zero-filled and the full-size buffer is still returned.
        int size = (int) length;
        byte[] buffer = new byte[size];
        int offset = 0;
        try {
            for (int numRead; offset < buffer.length
                && ((numRead = inputStream.read(buffer, offset, buffer.length - offset)) >= 0); ) {
                offset += numRead;
            }
        } finally {
            inputStream.close();
        }
        return buffer;
    }

}
