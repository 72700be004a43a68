/*
 * Runs the file upload flow for the JS API: upload opens a camera, gallery or file picker, and
 * each chosen batch becomes a RequestData posted to a background Handler thread. On that thread
 * prepareRequest copies each file into the cache directory and checks count and size limits, then
 * uploadFiles starts one HTTP upload per file through SailClientHolder. Batches that arrive while
 * more than five uploads run wait in pendingRequests and are re-posted as uploads finish. A poll
 * message every 500 ms reports changed FileUploadInfo records to their UploadCallback, drops
 * finished ones, and stops the thread once nothing is tracked or waiting.
 */
package com.brilalix.sail.feature.jsapi.upload;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.brilalix.sail.common.permission.PermissionUtil;
import com.brilalix.sail.exchange.SailClientHolder;
import com.brilalix.sail.download.DownloadListener;
import com.brilalix.sail.logger.log.Logger;
import com.brilalix.sail.model5.JsonEntry;
import com.brilalix.sail.util.FileUtils;
import okhttp3.Call;
import com.brilalix.utils.ChooseFileUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import strings.StringDecoder;

import org.json.JSONException;

public class VSSUploadManager {
    /**
     * Both counters rise when uploadFiles starts a file and fall in that upload's onResult;
     * activeCount caps new batches at 100 files in prepareRequest, while runningCount holds back
     * starts when more than five are running.
     */
    private final AtomicInteger activeCount;
    private final AtomicInteger runningCount;
    private final String tag;

    private final int maxFileCount;
    private final int maxConcurrent;
    private final int pollInterval;
    /**
     * Set once by getInstance with double-checked locking; volatile makes the built object visible
     * to threads that skip the lock.
     */
    private static volatile VSSUploadManager instance;
    /**
     * Guards instance creation, the limit checks in prepareRequest and the taking of requests from
     * pendingRequests.
     */
    private static final Object lock;
    /**
     * Maps each caller's callback to the records still tracked for it; prepareRequest adds entries
     * and the poll removes finished records and empty lists. Each list is a synchronized list, and
     * code that iterates one holds its lock.
     */
    private final Map<UploadCallback, List<UploadFileResult.FileUploadInfo>> callbackTasks;
    /**
     * Batches already copied to cache but deferred because more than five uploads were running;
     * each finishing upload moves the first one back to the handler.
     */
    private final List<RequestData> pendingRequests;
    /**
     * Null once the poll thread has quit; chooseAndUpload builds a new one before posting.
     */
    private Handler handler;
    private String serverUrl;
    /**
     * File types the camera path accepts, checked by checkTypes.
     */
    private static final String[] supportedTypes;
    /**
     * Compared with FileUploadInfo.taskState in the poll: 1 is a task still waiting or uploading,
     * 2 a cancelled one.
     */
    private final int statePending;
    private final int stateCancelled;

    static {
        lock = new Object();
        supportedTypes = new String[]{
                StringDecoder.decode(21042),
                StringDecoder.decode(21043),
                StringDecoder.decode(21040),
                StringDecoder.decode(21041)
        };
    }

    /**
     * Turns a chosen batch into tracked FileUploadInfo records with cached file copies, and
     * returns true only when the caller should start uploading now. Each outcome is reported
     * through the callback; false means the batch failed, was rejected, or was queued in
     * pendingRequests for later.
     */
    private boolean prepareRequest(RequestData requestData) {
        // Check if the chosen file list is null/empty
        if (requestData.fileList == null || requestData.fileList.isEmpty()) {
            return false;
        }

        try {
            // Create UploadFileResult
            UploadFileResult result = new UploadFileResult();
            result.resultCode = 0;
            result.fileInfos = new ArrayList();

            // Synchronize on Lock
            synchronized (lock) {
                // activeCount + fileList.size() > MAX_FILE_COUNT
                int totalFiles = (this.activeCount.get() + requestData.fileList.size());
                // Example: 97 files active and 4 chosen gives 101, so the batch is refused with
                // result code 2 and nothing is copied.
                if (totalFiles > 100) {
                    // Set resultCode = 2 and invoke onResult callback, then return false
                    result.resultCode = 2;
                    String errorMsg = StringDecoder.decode(21049);
                    int errorCode = Integer.parseInt(StringDecoder.decode(21050));
                    requestData.uploadCallback.onResult(errorMsg, errorCode, result.toJson());
                    return false;
                }
            }

            // Create new ArrayList for uploadList
            List<UploadFileResult.FileUploadInfo> uploadList = Collections.synchronizedList(new ArrayList<>());

            // Put the callback into the callbackTasks with key = uploadCallback and values = uploadList
            this.callbackTasks.put(requestData.uploadCallback, uploadList);

            // Iterate through each file in fileList
            for (ChooseFileUtil.ChosenFile file : requestData.fileList) {
                // The list is already registered under the callback here, so the early failures
                // below remove the whole entry again.
                UploadFileResult.FileUploadInfo fileInfo = new UploadFileResult.FileUploadInfo();
                fileInfo.taskId = UUID.randomUUID().toString();
                fileInfo.filePath = file.uri.toString();
                fileInfo.taskState = 1; // uploading

                fileInfo.uploadFileBean = requestData.uploadFileBean;
                
                // Add FileUploadInfo to result.fileInfos
                result.fileInfos.add(fileInfo);
                
                // Get InputStream from content resolver
                try (InputStream inputStream = requestData.context.getContentResolver().openInputStream(file.uri)) {
                
                // Check if fileStream is null
                if (inputStream == null) {
                    // A null stream fails the whole batch with result code 4; the report JSON
                    // holds every record made so far, this one with state 4.
                    result.resultCode = 4;
                    fileInfo.taskState = 4;
                    String errorTaskId = fileInfo.taskId;
                    int errorCode = Integer.parseInt(StringDecoder.decode(21051));
                    requestData.uploadCallback.onResult(errorTaskId, errorCode, result.toJson());
                    this.callbackTasks.remove(requestData.uploadCallback);
                    return false;
                }
                
                // Create File object in cache directory
                File cacheFile = resolveCacheFile(
                        new File(requestData.context.getCacheDir() + File.separator + StringDecoder.decode(21053)),
                        file.name);
                // Copies land in a subfolder of the app cache dir under the chosen file's bare
                // name; resolveCacheFile throws for a name that escapes it, and the outer catch
                // reports that.
                fileInfo.cacheFile = cacheFile;
                
                // Create parent directories if needed
                if (cacheFile.getParentFile() != null && !cacheFile.getParentFile().exists()) {
                    cacheFile.getParentFile().mkdirs();
                }
                
                // Write stream to file
                FileUtils.writeStreamToFile(cacheFile.getAbsolutePath(), inputStream);
                // The size is measured from the cached copy, not from the chooser's data.
                fileInfo.fileSize = cacheFile.length();
                
                // Check file size against maxSize
                if (requestData.uploadFileBean.maxSize != -1
                        && fileInfo.fileSize > requestData.uploadFileBean.maxSize) {
                    // Example: maxSize 1000 and a 1500-byte copy deletes the copy and fails the
                    // batch with result code 3.
                    result.resultCode = 3;
                    fileInfo.taskState = 4;
                    cacheFile.delete();
                    String errorTaskId = fileInfo.taskId;
                    int errorCode = Integer.parseInt(StringDecoder.decode(21052));
                    requestData.uploadCallback.onResult(errorTaskId, errorCode, result.toJson());
                    this.callbackTasks.remove(requestData.uploadCallback);
                    return false;
                }
                
                // Set callback
                fileInfo.onResultCallback = requestData.uploadCallback;
                }
                
                // Add to uploadList
                uploadList.add(fileInfo);
                // Setting uploadInfos marks the batch as prepared, so when a deferred batch
                // returns to the handler it skips prepareRequest and goes straight to uploadFiles.
                requestData.uploadInfos = uploadList;
            }
            // Check if more than 5 uploads are running
            synchronized (lock) {
                // With more than five running, the batch waits in pendingRequests, and returning
                // false keeps the handler from starting it now.
                if (this.runningCount.get() > 5) {
                    this.pendingRequests.add(requestData);
                    String taskId = StringDecoder.decode(21054);
                    int code = Integer.parseInt(StringDecoder.decode(21055));
                    requestData.uploadCallback.onResult(taskId, code, result.toJson());
                    return false;
                }
            }
            
            // All files processed
            String taskId = StringDecoder.decode(21056);
            int code = Integer.parseInt(StringDecoder.decode(21057));
            requestData.uploadCallback.onResult(taskId, code, result.toJson());
            return true;
        } catch (Exception e) {
            // Catch any exception
            String taskId = StringDecoder.decode(21059);
            // Any exception ends here, including a JSONException from toJson or the IOException
            // from resolveCacheFile; the third argument is a fixed message, not a result JSON.
            int code = Integer.parseInt(StringDecoder.decode(21058));
            String message = StringDecoder.decode(21060);
            requestData.uploadCallback.onResult(taskId, code, message);
        }
        
        return false;
    }
    /**
     * Starts a new HandlerThread and a Handler on its looper. After each message the handler
     * either schedules a poll pollInterval later, or quits the thread and clears handler once
     * callbackTasks and pendingRequests are both empty.
     */
    private void initHandler() {
        Logger.i(StringDecoder.decode(21067), StringDecoder.decode(21068));
        HandlerThread handlerThread = new HandlerThread(StringDecoder.decode(21069));
        handlerThread.start();
        this.handler = new Handler(handlerThread.getLooper()) {
            // what 1 polls the progress of running tasks, anything else carries a new RequestData
            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
                if (message.what == 1) {
                    // Drops any other queued poll, because every request message also schedules
                    // one and several poll chains would otherwise run side by side.
                    VSSUploadManager.this.handler.removeMessages(message.what);
                    // The keys are copied so that entries can be removed from the map while
                    // looping.
                    ArrayList callbacks = new ArrayList(VSSUploadManager.this.callbackTasks.keySet());
                    for (int i = 0; i < callbacks.size(); i++) {
                        UploadCallback onResultCallback = (UploadCallback) callbacks.get(i);
                        List<UploadFileResult.FileUploadInfo> list = VSSUploadManager.this.callbackTasks.get(onResultCallback);
                        if (list == null) {
                            VSSUploadManager.this.callbackTasks.remove(onResultCallback);
                        } else {
                            Iterator<UploadFileResult.FileUploadInfo> iterator = list.iterator();
                            List<UploadFileResult.FileUploadInfo> changed = new ArrayList<>();
                            synchronized (list) {
                            while (iterator.hasNext()) {
                                UploadFileResult.FileUploadInfo next = iterator.next();
                                // There are three cases. A still-pending task whose call was
                                // cancelled is marked cancelled, removed and reported. Any task no
                                // longer pending is removed and reported once. A pending task is
                                // reported on each poll once upload progress has set isUpdate.
                                if (next.call == null || !next.call.isCanceled() || next.taskState != VSSUploadManager.this.statePending) {
                                    if (next.taskState != VSSUploadManager.this.statePending) {
                                        iterator.remove();
                                        changed.add(next);
                                    } else if (next.isUpdate) {
                                        changed.add(next);
                                    }
                                } else {
                                    next.taskState = VSSUploadManager.this.stateCancelled;
                                    iterator.remove();
                                    changed.add(next);
                                }
                            }
                            }
                            // A callback with no records left stops being tracked and gets no more
                            // onProgress calls.
                            if (list.isEmpty()) {
                                VSSUploadManager.this.callbackTasks.remove(onResultCallback);
                            }
                            if (!changed.isEmpty()) {
                                onResultCallback.onProgress(changed);
                            }
                        }
                    }
                } else {
                    RequestData requestData = (RequestData) message.obj;
                    // A batch coming back from pendingRequests already has uploadInfos, so it is
                    // not copied or checked again.
                    if (requestData.uploadInfos != null || prepareRequest(requestData)) {
                        uploadFiles(requestData);
                    }
                }
                // quitSafely lets messages that are already due run but drops later ones; the next
                // chooseAndUpload sees a null handler and starts a fresh thread.
                if (VSSUploadManager.this.callbackTasks.isEmpty() && VSSUploadManager.this.pendingRequests.isEmpty()) {
                    handlerThread.quitSafely();
                    VSSUploadManager.this.handler = null;
                    Logger.i(StringDecoder.decode(737), StringDecoder.decode(738));
                    return;
                }
                // The poll repeats every pollInterval, 500 ms, while anything is tracked or
                // waiting.
                VSSUploadManager.this.handler.sendEmptyMessageDelayed(1, VSSUploadManager.this.pollInterval);
            }
        };
    }
    public String getServerUrl() {
        return this.serverUrl;
    }

    /**
     * Starts one upload per record through SailClientHolder, sending the cached copy with the
     * category as a form parameter. Results come back through the DownloadListener, which updates
     * the record that the poll later reports.
     */
    private void uploadFiles(final RequestData requestData) {
        if (requestData.uploadInfos == null || requestData.uploadInfos.isEmpty()) {
            return;
        }
        
        // iterate through each FileUploadInfo in uploadInfos
        for (final UploadFileResult.FileUploadInfo fileInfo :  requestData.uploadInfos) {
            // check if more than 5 uploads are running
            if (this.runningCount.get() > 5) {
                return;
            }

            // create file list with the cache file
            List<File> fileList = new ArrayList<>();
            fileList.add(fileInfo.cacheFile);
            // Both counters are decremented in this upload's onResult.
            this.runningCount.incrementAndGet();
            this.activeCount.incrementAndGet();
            // prepare request parameters with category
            Map<String, Object> params = new HashMap<>();
            String category = requestData.uploadFileBean.category;
            params.put(StringDecoder.decode(21066), category);

            SailClientHolder.getInstance().upload(
                    this.serverUrl,
                    null,
                    params,
                    fileList,
                    new DownloadListener() {
                        @Override
                        public void onRequestTask(Call httpCall) {
                            // Kept so that cancelUploads can cancel the request and the poll can
                            // see that it was cancelled.
                            fileInfo.call = httpCall;
                        }
                        
                        @Override
                        public void onProgress(long progress, long total) {
                            fileInfo.uploadSize = progress;
                            fileInfo.fileSize = total;
                            // Makes the poll report this record on each pass.
                            fileInfo.isUpdate = true;
                        }
                        
                        @Override
                        public void onResult(int code, String result) {
                            // The counts fall before the next queued batch is posted, so that
                            // batch sees the freed slot when it is handled.
                            runningCount.decrementAndGet();
                            activeCount.decrementAndGet();
                            synchronized (lock) {
                                if(!pendingRequests.isEmpty()){
                                    RequestData request = pendingRequests.remove(0);
                                    if(request != null){
                                        Message message = handler.obtainMessage();
                                        message.obj = request;
                                        message.what = 2;
                                        message.sendToTarget();
                                    }
                                }
                            }
                            // check if task was cancelled
                            if (fileInfo.call.isCanceled()) {
                                fileInfo.taskState = 2; // cancelled
                                fileInfo.cacheFile.delete();
                                return;
                            } else if (code == 200) {
                                // parse result from VSS
                                fileInfo.taskState = 4;
                                fileInfo.uploadSize = fileInfo.fileSize;
                                Pattern pattern = Pattern.compile(StringDecoder.decode(1024), Pattern.CASE_INSENSITIVE);
                                Matcher matcher = pattern.matcher(result);
                                if (matcher.find()) {
                                    String content = matcher.group(1);
                                    if (TextUtils.isEmpty(content)) {
                                        // An empty match leaves the task failed and only deletes
                                        // the copy.
                                        fileInfo.cacheFile.delete();
                                        return;
                                    }
                                    String trimmed = content.trim();

                                    if (trimmed.endsWith(StringDecoder.decode(1025))) {
                                        // Drops the last five characters before splitting the rest
                                        // into fields.
                                        String dataContent = trimmed.substring(0, trimmed.length() - 5);
                                        fileInfo.vssResultData = parseResultString(dataContent);
                                        if (fileInfo.vssResultData.code == 0) {
                                            fileInfo.taskState = 3; // successful
                                        }
                                    }
                                }
                            } else {
                                fileInfo.taskState = 4; // failed
                            }

                            // delete cache file
                            fileInfo.cacheFile.delete();
                        }
                    }
            );
        }
    }
    /**
     * uploadFiles posts each file to the URL held here, read at the moment each upload starts.
     */
    public void setServerUrl(String jsonEntries) {
        this.serverUrl = jsonEntries;
    }

    /**
     * Splits a reply body into VssResultData by position: 0 uploadNum, 1 code, 2 fileName, 3
     * fileType, 4 vssId, 5 hostId, 6 fileSize. Missing parts keep their defaults; e.g. a body with
     * only the parts "3" and "0" gives uploadNum 3, code 0 and null names.
     */
    private static UploadFileResult.VssResultData parseResultString(String dataConent) {
        UploadFileResult.VssResultData result = new UploadFileResult.VssResultData();

        if (dataConent == null || dataConent.isEmpty()) {
            return result;
        }

        // Split the data by the delimiter
        String[] parts = dataConent.split(StringDecoder.decode(21065));

        // Parse each field based on expected position
        if (parts.length > 0) {
            result.uploadNum = parseIntOr(parts[0], 0);
        }
        if (parts.length > 1) {
            result.code = parseIntOr(parts[1], -1);
        }
        if (parts.length > 2) {
            result.fileName = parts[2];
        }
        if (parts.length > 3) {
            result.fileType = parts[3];
        }
        if (parts.length > 4) {
            result.vssId = parts[4];
        }
        if (parts.length > 5) {
            result.hostId = parts[5];
        }
        if (parts.length > 6) {
            result.fileSize = parseLongSafe(parts[6]);
        }

        return result;
    }

    /**
     * The second null check under the lock stops two threads that both saw null from building two
     * instances.
     */
    public static VSSUploadManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new VSSUploadManager();
                }
            }
        }
        return instance;
    }

    /**
     * Lets the user choose files and uploads them.
     */
    public void upload(final Activity activity, final UploadFileBean fileEntity, final UploadCallback uploadCallback) {
        // The Activity is also the context that the camera path casts back to Activity for its
        // permission request.
        chooseAndUpload(activity, fileEntity, uploadCallback);
    }

    /**
     * Cancels the given upload tasks.
     *
     * @param taskIds the ids of the upload tasks to cancel
     * @return one entry per task id, with 0 if the task was found and 1 if not
     */
    public List<JsonEntry> cancelUploads(List<String> taskIds) {
        if (taskIds == null || taskIds.isEmpty()) {
            return Collections.emptyList();
        }

        List<JsonEntry> result = new ArrayList<>();

        for (String taskId : taskIds) {
            JsonEntry resultEntry = null;
            // The labelled break leaves this if block as soon as a match is found, skipping the
            // remaining lists.
            FILE_LOOP:
            if (!callbackTasks.isEmpty()) {
                for (List<UploadFileResult.FileUploadInfo> singleEntry : callbackTasks.values()) {
                    synchronized (singleEntry) {
                    for (UploadFileResult.FileUploadInfo fileUploadInfo : singleEntry) {
                        if (fileUploadInfo.taskId.equalsIgnoreCase(taskId)) {
                            if (fileUploadInfo.call != null) {
                                fileUploadInfo.call.cancel();
                            } else {
                                fileUploadInfo.taskState = 2;
                            }
                            resultEntry = new JsonEntry(0, taskId);
                            break FILE_LOOP;
                        }
                    }
                    }
                }
            }
            // Deferred batches are searched even after a tracked match; their records are the same
            // objects as in callbackTasks, because prepareRequest stores one list in both places.
            OUTER:
            if (!pendingRequests.isEmpty()) {
                for (RequestData requestData : pendingRequests) {
                    for (UploadFileResult.FileUploadInfo fileInfo : requestData.uploadInfos) {
                        if (fileInfo.taskId.equalsIgnoreCase(taskId)) {
                            fileInfo.taskState = 2; // 2 means cancel
                            resultEntry = new JsonEntry(0, taskId);
                            break OUTER;
                        }
                    }
                    if (resultEntry != null) {
                        break;
                    }
                }
            }
            if (resultEntry != null) {
                result.add(resultEntry);
            } else {
                result.add(new JsonEntry(1, taskId));
            }
        }
        return result;
    }

    /**
     * choose files from the configured source and upload them.
     *
     * @param fileEntity contains the config parameter for uploading
     * @param uploadCallback receives the task id and the result json string
     */
    private void chooseAndUpload(final Context context, final UploadFileBean fileEntity, final UploadCallback uploadCallback) {
        // Runs once the picker returns: an empty choice reports result code 1, too many files
        // reports code 6, and an accepted choice is posted to the handler thread as a RequestData.
        ChooseFileUtil.OnChooseFileResult onChooseFileResult = new ChooseFileUtil.OnChooseFileResult() {
            @Override
            public void onResult(List<ChooseFileUtil.ChosenFile> chooseFileList) {
                if (chooseFileList == null || chooseFileList.isEmpty()) {
                    UploadFileResult resultData = new UploadFileResult();
                    resultData.resultCode = 1;
                    try {
                        uploadCallback.onResult(StringDecoder.decode(964),
                                Integer.parseInt(StringDecoder.decode(966)),
                                resultData.toJson());
                    } catch (JSONException e) {
                        uploadCallback.onResult(StringDecoder.decode(964),
                                Integer.parseInt(StringDecoder.decode(967)),
                                StringDecoder.decode(968));
                    }
                    return;
                }
                // Example: maxCount 3 with 4 files chosen is refused, and the 100 cap applies even
                // when maxCount is larger.
                if (chooseFileList.size() > fileEntity.maxCount || chooseFileList.size() > 100) {
                    uploadCallback.onResult(StringDecoder.decode(964), 6, StringDecoder.decode(965));
                } else {
                    // The handler is null after the poll thread quits, so a new thread is started
                    // before posting.
                    if (handler == null) {
                        VSSUploadManager.this.initHandler();
                    }
                    RequestData requestData = new RequestData();
                    requestData.context = context;
                    requestData.fileList = chooseFileList;
                    requestData.uploadCallback = uploadCallback;
                    requestData.uploadFileBean = fileEntity;
                    android.os.Message message = VSSUploadManager.this.handler.obtainMessage();
                    message.obj = requestData;
                    message.what = 2;
                    message.sendToTarget();
                }
            }
        };
        // The camera path needs a granted permission and accepted types that checkTypes allows;
        // otherwise the callback gets an error code and no picker opens.
        if (fileEntity.source == PickFromType.CAMERA) {
            if (checkTypes(fileEntity.acceptTypes)) {
                PermissionUtil.requestPermissions((Activity) context, 1, new Runnable() {
                    @Override
                    public void run() {
                        String fileExt = StringDecoder.decode(988);
                        if (!(fileEntity.acceptTypes == null || fileEntity.acceptTypes.length == 0)) {
                            // The capture extension comes from the first accepted type after a
                            // replace, falling back to the default for either of two values.
                            fileExt = fileEntity.acceptTypes[0].replace(StringDecoder.decode(989), StringDecoder.decode(990));
                            if (fileExt.equals(StringDecoder.decode(991))
                                    || fileExt.equals(StringDecoder.decode(992))) {
                                fileExt = StringDecoder.decode(988);
                            }
                        }
                        ChooseFileUtil.chooseFileFromCamera(context, fileExt, onChooseFileResult);
                    }
                }, StringDecoder.decode(21048));
                return;
            }
            int parseInt = Integer.parseInt(StringDecoder.decode(21045));
            uploadCallback.onResult(StringDecoder.decode(21046),
                    parseInt,
                    StringDecoder.decode(21047));
        } else if (fileEntity.source == PickFromType.GALLERY) {
            // Several files may be picked only when maxCount is above 1.
            ChooseFileUtil.chooseFileFromPhotoGallery(context, fileEntity.maxCount > 1, fileEntity.acceptTypes, onChooseFileResult);
        } else {
            // A null source, from an unknown tag, also lands here.
            ChooseFileUtil.chooseFileFromFileManager(context, fileEntity.maxCount > 1, fileEntity.acceptTypes, onChooseFileResult);
        }
    }

    /**
     * Returns true for null or empty types. Scanning in order, an element equal to either of two
     * decoded values returns true at once; otherwise each element, lowercased, must equal a
     * supported type directly or after a replace, and the first one that doesn't returns false.
     */
    private boolean checkTypes(String[] types) {
        if (types == null) {
            return true;
        }
        for (String str : types) {
            if (StringDecoder.decode(21061).equals(str) || StringDecoder.decode(21062).equals(str)) {
                return true;
            }
            String lowerCase = str.toLowerCase();
            boolean matched = false;
            int i = 0;
            while (true) {
                String[] supported = supportedTypes;
                if (i >= supported.length) {
                    break;
                } else if (supported[i].equals(lowerCase) || lowerCase.replace(StringDecoder.decode(21063), StringDecoder.decode(21064)).equals(supported[i])) {
                    matched = true;
                    break;
                } else {
                    i++;
                }
            }
            if (!matched) {
                return false;
            }
        }
        return true;
    }

    /**
     * Keeps only the last path component of name and checks that the result stays inside baseDir.
     * E.g. "x/../photo.jpg" becomes photo.jpg under baseDir, while ".." resolves to baseDir's
     * parent and throws IOException.
     */
    private static File resolveCacheFile(File baseDir, String name) throws IOException {
        File target = new File(baseDir, new File(name).getName());
        // The trailing separator stops a sibling folder whose name starts with baseDir's name from
        // passing the check.
        String basePath = baseDir.getCanonicalPath() + File.separator;
        if (!target.getCanonicalPath().startsWith(basePath)) {
            throw new IOException("Invalid file name: " + name);
        }
        return target;
    }

    /**
     * Returns i for null, empty or non-numeric text, e.g. "abc" or "12x".
     */
    private static int parseIntOr(String li, int i) {
        if (li == null || li.isEmpty()) {
            return i;
        }
        try {
            return Integer.parseInt(li);
        } catch (NumberFormatException e) {
            return i;
        }
    }

    /**
     * Returns 0 for null, empty or non-numeric text, or for a value outside the long range.
     */
    private static long parseLongSafe(String li) {
        if (li == null || li.isEmpty()) {
            return 0;
        }
        try {
            return Long.parseLong(li);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * initHandler runs before callbackTasks and pendingRequests are assigned; this works because
     * its handler reads them only when a message arrives, after construction has finished.
     */
    private VSSUploadManager() {
        this.tag = StringDecoder.decode(21044);
        this.activeCount = new AtomicInteger(0); 
        this.runningCount = new AtomicInteger(0); 

        this.maxFileCount = 100;
        // Limit for concurrent uploads
        this.maxConcurrent = 5;
        // Polling interval for progress update (milliseconds)
        this.pollInterval = 500; 

        // These match the literal states used elsewhere: 1 pending, 2 cancelled.
        this.statePending = 1;
        this.stateCancelled = 2;
        initHandler();
        this.callbackTasks = new ConcurrentHashMap<>();
        this.pendingRequests = Collections.synchronizedList(new ArrayList<>());
    }

    /**
     * One picked batch in flight: fileList comes from the picker, and uploadInfos is filled once
     * prepareRequest has built the records, so a non-null uploadInfos marks the batch as already
     * prepared.
     */
    public static class RequestData {
        Context context;
        UploadFileBean uploadFileBean;
        UploadCallback uploadCallback;
        List<ChooseFileUtil.ChosenFile> fileList;
        public List<UploadFileResult.FileUploadInfo> uploadInfos;

        private RequestData() {
        }
    }
}
