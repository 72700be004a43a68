/*
 * Unzips the downloaded archives of an offline package and installs the result. process validates
 * the DownloadResult, starts an uncompress for each file into a temporary directory beside it,
 * then blocks for up to 15 s on a latch that this class's own onComplete and onError callbacks
 * count down. If the archive is a patch, its single unzipped directory replaces the offline
 * directory. If it is a full package, it is merged over a copy of the installed directory and then
 * renamed. Either way a successful rename records the new version in VersionRegistry. Failures
 * after unzipping starts clean up and go to callback.onError. Success hands a ChainTaskInfo to
 * PackageInstallNode on the same thread.
 */
package com.brilalix.sail.feature.offline.chain;

import android.text.TextUtils;

import com.brilalix.sail.model.ChainTaskInfo;
import com.brilalix.sail.model.DownloadResult;
import com.brilalix.sail.base.util.SailUncompressUtil;
import com.brilalix.sail.common.st.Stater;
import com.brilalix.sail.offline.FileUtils;
import com.brilalix.sail.offline.VersionFileLocator;
import com.brilalix.sail.offline.VersionRegistry;
import com.brilalix.sail.util.Logger2;
import com.brilalix.sail.logger.log.Logger;
import com.brilalix.sail.event.PackageUpdateErrorEvent;
import com.brilalix.sail.event.PackageUpdateSuccessEvent;
import com.brilalix.sail.uncompress.UncompressCallback;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import decoder.StringDecoder;

/**
 * Offline package unzip node
 */
public class OfflinePackageUnzipNode extends ChainNode implements UncompressCallback {

    /**
     * Sized to the file count in unzipFiles and counted down once per file by onComplete or
     * onError, so it must exist before any uncompress reports back.
     */
    CountDownLatch unzipLatch;
    /**
     * Overwritten before each uncompress call, so with several files the elapsed times reported by
     * the callbacks count from the last start.
     */
    private long startTime;
    /**
     * Maps each downloaded File to the path of its temporary unzip directory; filled in unzipFiles
     * and read by the merge, rename and cleanupTempFiles steps.
     */
    private ConcurrentHashMap unzipPaths = new ConcurrentHashMap();
    /**
     * Set by onError, possibly on another thread; because it is set before countDown, the value is
     * visible to unzipFiles once await returns.
     */
    AtomicBoolean failed = new AtomicBoolean(false);

    public OfflinePackageUnzipNode(OnChainNodeCallBack callback) {
        super(callback);
    }

    /**
     * The request is stored in the inherited field before validation because the helpers and
     * callbacks read it from there. All work, including the next node, runs on the calling thread,
     * which blocks inside unzipFiles.
     */
    public void process(DownloadResult request) {
        String tag = StringDecoder.decode(10066);
        Logger2.logInfo(tag, StringDecoder.decode(10065) + request);
        this.request = request;
        if (isTaskValid()) {
            unzipFiles();
        } else {
            if (callback != null) {
                callback.onError(new ChainException(this, StringDecoder.decode(10067)));
            }
        }
        Logger2.logInfo(tag, StringDecoder.decode(10068));
    }

    /**
     * Check if original download task is valid
     */
    private boolean isTaskValid() {
        String method = StringDecoder.decode(10052);

        // Rejects a null request, a blank appId or packageId, a version of 0 or below, or an empty
        // or null file list; for example, version 0 fails here before any file is touched.
        if (request == null || TextUtils.isEmpty(((DownloadResult)request).appId) ||
                TextUtils.isEmpty(((DownloadResult)request).packageId) ||
                ((DownloadResult)request).version <= 0 ||
                ((DownloadResult)request).files == null || ((DownloadResult)request).files.isEmpty()) {
            Logger2.logInfo(method, StringDecoder.decode(10054));
            return false;
        }

        // A patch (non-zero patchType) must arrive as exactly one file: patchType 1 with two files
        // is rejected, while a full package may have several.
        if (((DownloadResult)request).patchType != 0 && ((DownloadResult)request).files != null && ((DownloadResult)request).files.size() > 1) {
            Logger2.logInfo(method, StringDecoder.decode(10053));
            return false;
        }
        return true;
    }

    /**
     * Unzip downloaded file
     */
    private void unzipFiles() {
        // One count per file, so the await below returns true only after every file has reported
        // completion or error.
        unzipLatch = new CountDownLatch(((DownloadResult)request).files.size());

        for (File file : (List<File>) ((DownloadResult)request).files) {
            // The temp directory sits beside the download and is named from a decoded prefix plus
            // the file name without its extension.
            String originFilePath = file.getParent() + File.separator + StringDecoder.decode(10055) + stripExtension(file.getName());
            unzipPaths.put(file, originFilePath);
            startTime = System.currentTimeMillis();
            SailUncompressUtil.getInstance().uncompress(file.getAbsolutePath(), originFilePath , this);
        }

        boolean unzip_result;
        try {
            // Waits at most 15 seconds; a timeout gives false and takes the same failure path as a
            // reported error.
            unzip_result = unzipLatch.await(15, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Logger2.logInfo(StringDecoder.decode(10057), StringDecoder.decode(10056) + e.getMessage());
            unzip_result = false;
        }

        // One failed file fails the whole node; downloads and temp directories are deleted before
        // the error is reported.
        if (failed.get() || !unzip_result) {
            cleanupTempFiles();
            if (callback != null) {
                callback.onError(new ChainException(this, StringDecoder.decode(10064)));
            }
            return;
        }
        String method = StringDecoder.decode(10058);

        if (((DownloadResult)request).patchType != 0) { // 是差分包的情况
            DownloadResult task = ((DownloadResult)request);

            VersionFileLocator locator = VersionFileLocator.getInstance();
            // Only the first file's directory is used, and isTaskValid has already ensured a patch
            // has exactly one file.
            File unzipPatchFile = new File((String) unzipPaths.get(task.files.get(0)));

            // When the directory is absent, the three steps below are skipped and control
            // continues to the cleanup and install steps.
            if (unzipPatchFile.exists()) {
                // 1、Delete old offline directory
                File oldOfflineInfoFile = locator.getOfflineInfoFile(task.appId, task.packageId);
                FileUtils.deleteFile(oldOfflineInfoFile);

                // 2、Rename unzipped directory
                boolean renameSuccess = FileUtils.renameFile(unzipPatchFile, StringDecoder.decode(10059));
                FileUtils.deleteFile(unzipPatchFile);
                if (!renameSuccess) {
                    cleanupTempFiles();
                    if (callback != null) {
                        callback.onError(new ChainException(this, StringDecoder.decode(10060)));
                    }
                    return;
                }

                // 3、Record version
                VersionRegistry registry = VersionRegistry.getInstance();
                // Reached only after a successful rename, so a failed replacement leaves the
                // registry untouched by this run.
                registry.recordNewVersion(task.appId, task.packageId, task.version);
            }
        } else { // Full package case
            DownloadResult task = ((DownloadResult)request);

            VersionFileLocator locator = VersionFileLocator.getInstance();

            // Get newly generated patch directory
            File newPatchFile = locator.getPatchFile(task.appId, task.packageId);

            // Get installed directory
            File oldInstallInfoFile = locator.getInstalledInfoFile(task.appId, task.packageId);

            try {
                // The installed directory is copied first so files absent from the new packages
                // carry over; each unzipped directory is then copied over it with replacement, in
                // list order.
                com.brilalix.sail.util.FileUtils.copyDirectory(oldInstallInfoFile, newPatchFile);

                for (File file : (List<File>) task.files) {
                    File originOfflineFile = new File((String) unzipPaths.get(file));
                    // Copy each unzipped package over the merged directory
                    com.brilalix.sail.util.FileUtils.copyDirectoryReplace(originOfflineFile, newPatchFile);
                }
            } catch (IOException e) {
                Logger.e(method, String.format(StringDecoder.decode(10062),
                        task.appId, task.packageId, task.version, e.getMessage()));
                // If merge fails, clean up newly generated patch directory
                FileUtils.deleteFile(newPatchFile);
                cleanupTempFiles();
                if (callback != null) {
                    callback.onError(new ChainException(this, StringDecoder.decode(10063) + e.getMessage()));
                }
                return;
            }

            // Rename newly generated patch directory
            boolean renameSuccess = FileUtils.renameFile(newPatchFile, StringDecoder.decode(10059));
            FileUtils.deleteFile(newPatchFile);
            // The version is recorded only when the merged directory was renamed successfully.
            if (renameSuccess) {

                // Record new version number
                VersionRegistry registry = VersionRegistry.getInstance();
                registry.recordNewVersion(task.appId, task.packageId, task.version);

            } else {
                cleanupTempFiles();
                if (callback != null) {
                    callback.onError(new ChainException(this, StringDecoder.decode(10060)));
                }
                return;
            }
        }
        // Downloads and temp directories are removed on the success path too, before the install
        // node starts.
        cleanupTempFiles();
        Logger.i(method, String.format(StringDecoder.decode(10061),
                ((DownloadResult)request).appId, ((DownloadResult)request).packageId, ((DownloadResult)request).version));
        //Start next node
        ChainTaskInfo installTaskInfo = new ChainTaskInfo();
        // Maps the download result onto the install task: appId becomes group, packageId becomes
        // name, and version becomes targetVersion.
        installTaskInfo.taskType = ((DownloadResult)request).taskType;
        installTaskInfo.group = ((DownloadResult)request).appId;
        installTaskInfo.name = ((DownloadResult)request).packageId;
        installTaskInfo.taskId = ((DownloadResult)request).taskId;
        installTaskInfo.files = ((DownloadResult)request).files;
        installTaskInfo.baseVersion = ((DownloadResult)request).baseVersion;
        installTaskInfo.targetVersion = ((DownloadResult)request).version;
        installTaskInfo.patchType = ((DownloadResult)request).patchType;
        // Runs synchronously with the same callback, so the install outcome reaches the caller
        // through it.
        new PackageInstallNode(callback).process(installTaskInfo);
    }

    /**
     * Clean up temporary files after unzip success or failure
     */
    private void cleanupTempFiles() {
        // Deletes both the downloaded archive and its temp directory for each file, using the
        // paths recorded in unzipPaths.
        for (File file : (List<File>) ((DownloadResult)request).files) {
            File tempUnzipDir = new File((String) unzipPaths.get(file));
            FileUtils.deleteFile(file);
            FileUtils.deleteFile(tempUnzipDir);
        }
    }

    /**
     * Remove file extension
     * @param fileName Original file name
     * @return File name after removing extension
     */
    private String stripExtension(String fileName) {
        if (fileName != null) {
            // Cuts the name at the last occurrence of the decoded separator; a name without it, or
            // null, is returned unchanged.
            int dotIndex = fileName.lastIndexOf(StringDecoder.decode(10051));
            if (dotIndex != -1) {
                return fileName.substring(0, dotIndex);
            }
        }
        return fileName;
    }

    /**
     * Called once per finished file. It reports a success event with base and target versions
     * behind a decoded prefix and the elapsed milliseconds since startTime cast to int, then
     * counts the latch down.
     */
    @Override
    public void onComplete(String s) {
        DownloadResult task = ((DownloadResult)request);
        String s1 = StringDecoder.decode(10069);
        Stater.getInstance().report(new PackageUpdateSuccessEvent(
                task.appId,
                task.packageId,
                (s1 + task.baseVersion),
                (s1 + task.version),
                (int) (System.currentTimeMillis() - startTime)
        ));
        Logger.i(StringDecoder.decode(10071), String.format(StringDecoder.decode(10070),
                task.appId,
                task.packageId,
                task.version,
                System.currentTimeMillis() - startTime));
        unzipLatch.countDown();
    }

    /**
     * Reports an error event with the uncompress message and the same timing, then marks the node
     * failed before releasing one latch count.
     */
    @Override
    public void onError(String s) {
        DownloadResult task = ((DownloadResult)request);
        String s1 = StringDecoder.decode(10072);
        Stater.getInstance().report(new PackageUpdateErrorEvent(
                task.appId,
                task.packageId,
                (s1 + task.baseVersion),
                (s1 + task.version),
                (int) (System.currentTimeMillis() - startTime),
                s
        ));
        Logger.e(StringDecoder.decode(10074), String.format(StringDecoder.decode(10073),
                task.appId,
                task.packageId,
                task.version,
                s,
                System.currentTimeMillis() - startTime));
        // Mark failure before releasing the waiting thread
        failed.set(true);
        unzipLatch.countDown();
    }

}
