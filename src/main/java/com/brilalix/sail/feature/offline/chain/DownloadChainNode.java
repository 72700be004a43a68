/*
 * Runs the download stage of the offline package chain for one request. After validating the
 * request and emptying the module directory, it starts one DownloadManager fetch per URL that has
 * no cached file and waits on a latch sized to the URL count. DownloadManager reports back through
 * onSuccess or onFailure, and every path through those two methods counts the latch down once and
 * raises the shared failed flag on any error. onSuccess unwraps the file key with the request
 * secret, decrypts the fetched file into a temp file that is renamed to the cache file, then
 * checks its RSA signature. process must run first, since the callbacks read the stored request
 * and startTime.
 */
package com.brilalix.sail.feature.offline.chain;

import android.text.TextUtils;

import com.brilalix.sail.common.st.Stater;
import com.brilalix.sail.feature.offline.chain.util.MultiKeyUtil;
import com.brilalix.sail.feature.offline.manager.DownloadManager;
import com.brilalix.sail.logger.log.Logger;
import com.brilalix.sail.request.DownloadNodeRequest;
import com.brilalix.sail.model.DownloadResult;
import com.brilalix.sail.offline.FileUtils;
import com.brilalix.sail.offline.VersionFileLocator;
import com.brilalix.sail.stat.DecryptFailureStat;
import com.brilalix.sail.stat.DecryptSuccessStat;
import com.brilalix.sail.stat.DownloadFailureStat;
import com.brilalix.sail.stat.DownloadSuccessStat;
import com.brilalix.sail.stat.VerifyFailureStat;
import com.brilalix.sail.stat.VerifySuccessStat;
import com.brilalix.sail.stat.WriteFailureStat;
import com.brilalix.sail.stat.WriteSuccessStat;
import com.brilalix.sail.util.AesCrypto;
import com.brilalix.sail.util.DigestUtils;
import com.brilalix.sail.util.Logger2;
import com.brilalix.sail.util.RsaUtils;

import java.io.File;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import stringpool.StringDecoder;

/**
 * Downloads every URL of one request, decrypts each file with its own unwrapped key, and
 * checks its signature. It blocks until all files are done, then passes the ordered files to
 * OfflinePackageUnzipNode.
 */
public class DownloadChainNode extends ChainNode implements DownloadManager.DownloadCallback {
    /**
     * Set when a download batch starts; every stat below reports milliseconds since this moment,
     * cast to int, while the logs time each phase from its own start.
     */
    private long startTime;
    /**
     * Maps each URL to its cache file and is filled only in download before the wait, so the
     * callbacks never write it. Its size is compared with the URL count afterwards, so duplicate
     * URLs collapse into one entry and fail the batch (two equal URLs give size 1 against 2).
     */
    Map<String, File> fileMap = new HashMap<>();
    /**
     * Holds one count per URL and is recreated for each batch; it must be counted down exactly
     * once per URL, whether the file was cached, fetched or failed.
     */
    CountDownLatch downloadLatch;
    /**
     * Raised by any failing callback step and read only after the latch is released or the wait
     * ends.
     */
    AtomicBoolean failed = new AtomicBoolean(false);

    public DownloadChainNode(OnChainNodeCallBack callback) {
        super(callback);
    }

    /**
     * Stores the request for the callbacks, then either clears and downloads or reports an error;
     * download blocks, so this returns only after the wait and any handoff to the next node have
     * finished.
     */
    public void process(DownloadNodeRequest request) {
        String msg = StringDecoder.decode(10148) + request;
        String tag = StringDecoder.decode(10149);
        Logger2.logInfo(tag, msg);
        this.request = request;
        // An invalid request is reported and nothing on disk is touched.
        if (validateRequest()) {
            // Clearing runs before download, so any file removed here is never treated as cached.
            clearOldFiles(request.group, request.name);
            download();
        } else if (callback != null) {
            callback.onError(new ChainException(this, StringDecoder.decode(10150)));
        }
        Logger2.logInfo(tag, StringDecoder.decode(10151));
    }

    private void download() {
        DownloadNodeRequest request = (DownloadNodeRequest) this.request;
        if (request.urls == null || request.urls.isEmpty()) {
            if (callback != null) {
                callback.onError(new ChainException(this, StringDecoder.decode(10146)));
            }
            return;
        }
        // Cleared so entries from an earlier request cannot count toward the size check below.
        fileMap.clear();
        // For example, three URLs with one cached file give a latch of 3: one countdown happens
        // here and two fetches each count down once in a callback.
        downloadLatch = new CountDownLatch(request.urls.size());
        startTime = System.currentTimeMillis();
        for (String url : request.urls) {
            File cacheFile = getCacheFile(url);
            fileMap.put(url, cacheFile);
            // A null cache file, which means the digest was unavailable, is fetched anyway;
            // onSuccess then fails it at its null check.
            if (cacheFile == null || !cacheFile.exists()) {
                DownloadManager.getInstance().download(url, this);
            }else{
                // An existing cache file is used as it is, without being decrypted or
                // signature-checked again.
                downloadLatch.countDown();
            }
        }
        // Wait for every package to be downloaded, written and verified
        boolean result = false;
        try {
            // Returns false on timeout; if the wait is interrupted, result stays false, so both
            // cases end in the error below.
            result = downloadLatch.await(120, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            String msg = StringDecoder.decode(10143) + e.getMessage();
            Logger2.logInfo(StringDecoder.decode(10144), msg);
        }
        // A single failed file, a duplicate URL or a timeout fails the whole batch, and partial
        // results are never passed on.
        if (failed.get() || fileMap.size() != request.urls.size() || !result) {
            if (callback != null) {
                callback.onError(new ChainException(this, StringDecoder.decode(10145)));
            }
            return;
        }
        DownloadResult downloadResult = new DownloadResult();
        downloadResult.startTime = request.startTime;
        downloadResult.appId = request.group;
        downloadResult.packageId = request.name;
        downloadResult.files = new ArrayList<>();
        // Listing by request.urls keeps the files in request order, whatever order the callbacks
        // finished in.
        for (String url : request.urls) {
            downloadResult.files.add(fileMap.get(url));
        }
        downloadResult.baseVersion = request.baseVersion;
        downloadResult.version = request.targetVersion;
        downloadResult.extraInfo = request.extraInfo;
        // The handoff runs on this same thread, inside process.
        new OfflinePackageUnzipNode(callback).process(downloadResult);
    }

    /**
     * Requires one signature and one wrapped key per URL because onSuccess looks both up by URL; a
     * size mismatch, such as 2 URLs with 1 signature, rejects the request.
     */
    private boolean validateRequest() {
        DownloadNodeRequest request = (DownloadNodeRequest) this.request;
        if (request == null || TextUtils.isEmpty(request.group) || TextUtils.isEmpty(request.name)
                || request.secretKey == null || request.urls == null
                || request.urls.isEmpty() || request.signatures == null
                || request.signatures.size() != request.urls.size()
                || request.encryptedKeys == null || request.encryptedKeys.size() != request.urls.size()) {
            Logger2.logInfo(StringDecoder.decode(10141), StringDecoder.decode(10142));
            return false;
        }
        return true;
    }

    /**
     * Returns the first of three fixed suffixes that the URL ends with, checked in order; a URL
     * with none of them still gets the first suffix, so cache names always carry one.
     */
    private String getExtension(String url) {
        String defaultExtension = StringDecoder.decode(10137);
        if (url.endsWith(defaultExtension)) {
            return defaultExtension;
        }
        String secondExtension = StringDecoder.decode(10138);
        if (url.endsWith(secondExtension)) {
            return secondExtension;
        }
        String thirdExtension = StringDecoder.decode(10139);
        if (url.endsWith(thirdExtension)) {
            return thirdExtension;
        }
        return defaultExtension;
    }

    /**
     * Names the file by the hex digest of the URL plus its suffix inside the module directory, so
     * the same URL maps to the same path every time; returns null only when the digest algorithm
     * is unavailable.
     */
    private File getCacheFile(String url) {
        DownloadNodeRequest request = (DownloadNodeRequest) this.request;
        try {
            String fileName = DigestUtils.digestHex(url) + getExtension(url);
            String moduleDir = VersionFileLocator.getInstance().getModuleDir(request.group, request.name);
            return new File(moduleDir, fileName);
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    /**
     * Uses the same name as the cache file with a fixed prefix, so the decrypted output sits
     * beside its final path until it is renamed.
     */
    private File getTempFile(String url) {
        DownloadNodeRequest request = (DownloadNodeRequest) this.request;
        try {
            String fileName = StringDecoder.decode(10147) + DigestUtils.digestHex(url) + getExtension(url);
            String moduleDir = VersionFileLocator.getInstance().getModuleDir(request.group, request.name);
            return new File(moduleDir, fileName);
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    /**
     * Deletes every entry of the module directory except the one whose name equals a fixed string.
     */
    private void clearOldFiles(String group, String name) {
        String moduleDir = VersionFileLocator.getInstance().getModuleDir(group, name);
        File dir = new File(moduleDir);
        if (dir.exists()) {
            File[] files = dir.listFiles();
            for (File file : files) {
                if(!file.getName().equals(StringDecoder.decode(10140))){
                    FileUtils.deleteFile(file);
                }
            }
        }
    }

    /**
     * Reports and logs the error, then marks the batch failed and releases this URL's count, so
     * the waiting thread is not held until the timeout.
     */
    @Override
    public void onFailure(String url, Exception exception) {
        DownloadNodeRequest request = (DownloadNodeRequest) this.request;
        String prefix = StringDecoder.decode(10152);
        Stater.getInstance().report(new DownloadFailureStat(request.group, request.name, url, prefix + request.baseVersion, prefix + request.targetVersion, (int) (System.currentTimeMillis() - startTime), exception.getMessage()));
        String format = String.format(StringDecoder.decode(10153), request.group, request.name, request.targetVersion, url, exception.getMessage(), System.currentTimeMillis() - startTime);
        Logger.e(StringDecoder.decode(10154), format);
        failed.set(true);
        downloadLatch.countDown();
    }

    /**
     * Runs decrypt, write and verify in that order; each failing step reports its own stat, marks
     * the batch failed, releases the count once and returns before the later steps.
     */
    @Override
    public void onSuccess(String url, String tempFilePath) {
        String verifyFailedFormat = StringDecoder.decode(10155);
        DownloadNodeRequest request = (DownloadNodeRequest) this.request;
        String prefix = StringDecoder.decode(10156);
        Stater.getInstance().report(new DownloadSuccessStat(request.group, request.name, url, prefix + request.baseVersion, prefix + request.targetVersion, (int) (System.currentTimeMillis() - startTime)));
        String tag = StringDecoder.decode(10158);
        Logger.i(tag, String.format(StringDecoder.decode(10157), request.group, request.name, request.targetVersion, url, System.currentTimeMillis() - startTime));
        File tempFile = new File(tempFilePath);
        long decryptStart = System.currentTimeMillis();
        byte[] decrypted;
        try {
            // The per-file key arrives wrapped; decrypting it with the request's secret key yields
            // the raw key bytes used for the file below.
            decrypted = AesCrypto.decrypt(request.encryptedKeys.get(url), request.secretKey);
        }catch (Exception e){
            Stater.getInstance().report(new DecryptFailureStat(request.group, request.name, prefix + request.baseVersion, prefix + request.targetVersion, (int) (System.currentTimeMillis() - startTime), e.getMessage()));
            Logger.e(tag, String.format(StringDecoder.decode(10167), request.group, request.name, request.targetVersion, e.getMessage(), System.currentTimeMillis() - decryptStart));
            failed.set(true);
            downloadLatch.countDown();
            return;
        }
        Stater.getInstance().report(new DecryptSuccessStat(request.group, request.name, prefix + request.baseVersion, prefix + request.targetVersion, (int) (System.currentTimeMillis() - startTime)));
        Logger.i(tag, String.format(StringDecoder.decode(10159), request.group, request.name, request.targetVersion, System.currentTimeMillis() - decryptStart));

        String dir = VersionFileLocator.getInstance().getModuleDir(request.group, request.name);
        File moduleDir = new File(dir);
        // Created first so that createNewFile has a directory to write into.
        if (!moduleDir.exists()) {
            moduleDir.mkdirs();
        }
        File temp = getTempFile(url);
        File file = getCacheFile(url);

        // Either path is null only if the digest algorithm is unavailable, and the URL then counts
        // as failed.
        if (temp == null || file == null) {
            Logger2.logInfo(StringDecoder.decode(10165), StringDecoder.decode(10166));
            failed.set(true);
            FileUtils.deleteFile(temp);
            FileUtils.deleteFile(file);
            downloadLatch.countDown();
            return;
        }

        long writeStart = System.currentTimeMillis();
        try {
            // Any older temp file is deleted and recreated, so decryption starts from an empty
            // file.
            if (!temp.exists()) {
                temp.createNewFile();
            } else {
                FileUtils.deleteFile(temp);
                temp.createNewFile();
            }
            // Decrypts from the downloaded file at tempFilePath into the prefixed temp file; only
            // the rename below gives the output its cache name.
            AesCrypto.decryptFile(tempFilePath,temp.getAbsolutePath(),decrypted);
            temp.renameTo(file);
            // The downloaded source is removed once its decrypted copy exists.
            FileUtils.deleteFile(tempFile);
        }catch (Exception e){
            Stater.getInstance().report(new WriteFailureStat(request.group, request.name, prefix + request.baseVersion, prefix + request.targetVersion, (int) (System.currentTimeMillis() - startTime), e.getMessage()));
            Logger.e(tag, String.format(StringDecoder.decode(10164), request.group, request.name, request.targetVersion, e.getMessage(), System.currentTimeMillis() - writeStart));
            failed.set(true);
            FileUtils.deleteFile(temp);
            FileUtils.deleteFile(file);
            downloadLatch.countDown();
            return;
        }
        Stater.getInstance().report(new WriteSuccessStat(request.group, request.name, prefix + request.baseVersion, prefix + request.targetVersion, (int) (System.currentTimeMillis() - startTime)));
        Logger.i(tag, String.format(StringDecoder.decode(10160), request.group, request.name, request.targetVersion, System.currentTimeMillis() - writeStart));

        long verifyStart = System.currentTimeMillis();
        boolean verified;
        try {
            // Verification runs on the decrypted cache file, using the public key found for this
            // group and name and the signature stored for this URL.
            verified = RsaUtils.verifyFileSignature(MultiKeyUtil.getInstance().findPublicKey(request.group, request.name), file.getAbsolutePath(), request.signatures.get(url));
        }catch (Exception e){
            Stater.getInstance().report(new VerifyFailureStat(request.group, request.name, prefix + request.baseVersion, prefix + request.targetVersion, (int) (System.currentTimeMillis() - startTime), e.getMessage()));
            Logger.e(tag, String.format(verifyFailedFormat, request.group, request.name, request.targetVersion, e.getMessage(), System.currentTimeMillis() - verifyStart));
            failed.set(true);
            FileUtils.deleteFile(temp);
            FileUtils.deleteFile(file);
            downloadLatch.countDown();
            return;
        }
        // A false result is handled like an exception: both files are deleted so no unverified
        // file remains under the cache name, and the batch is marked failed.
        if (!verified) {
            Stater.getInstance().report(new VerifyFailureStat(request.group, request.name, prefix + request.baseVersion, prefix + request.targetVersion, (int) (System.currentTimeMillis() - startTime), StringDecoder.decode(10161)));
            Logger.e(tag, String.format(verifyFailedFormat, request.group, request.name, request.targetVersion, StringDecoder.decode(10162), System.currentTimeMillis() - verifyStart));
            FileUtils.deleteFile(temp);
            FileUtils.deleteFile(file);
            failed.set(true);
        }else{
            Stater.getInstance().report(new VerifySuccessStat(request.group, request.name, prefix + request.baseVersion, prefix + request.targetVersion, (int) (System.currentTimeMillis() - startTime)));
            Logger.i(tag, String.format(StringDecoder.decode(10163), request.group, request.name, request.targetVersion, System.currentTimeMillis() - verifyStart));
        }
        // Reached after both outcomes of the check, so each URL still releases exactly one count.
        downloadLatch.countDown();

    }
}
