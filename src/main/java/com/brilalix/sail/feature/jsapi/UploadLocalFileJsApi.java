/*
 * Starts asynchronous file uploads for a page through VSSUploadManager and relays progress and the
 * final outcome back to it. handleEvent runs gate checks, initialises the certificate component on
 * first use, parses the request into uploadFileBean and starts the upload. The permission callback
 * reuses that same stored bean when it retries after a permission prompt. Task ids are kept in a
 * static map keyed by the webview's hash code: they are added when a result arrives and used to
 * cancel outstanding uploads when the page is destroyed.
 */
package com.brilalix.sail.feature.jsapi;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.WebView;

import com.brilalix.cert.SailCert;
import com.brilalix.sail.jscallback.JsCallbackDispatcher;
import com.brilalix.sail.common.lifecycle.RequestPermissionsCallback;
import com.brilalix.sail.common.lifecycle.SailLifecycleCallback;
import com.brilalix.sail.common.permission.PermissionUtil;
import com.brilalix.sail.common.permission.entity.SailPermissionResult;
import com.brilalix.sail.export.SailHybridConfig;
import com.brilalix.sail.module2.ModuleAvailability;
import com.brilalix.sail.feature.jsapi.upload.UploadCallback;
import com.brilalix.sail.feature.jsapi.upload.UploadFileBean;
import com.brilalix.sail.feature.jsapi.upload.UploadFileResult;
import com.brilalix.sail.feature.jsapi.upload.VSSUploadManager;
import com.brilalix.sail.feature.jsbridge.handler.BaseAsyncJsApiHandler;
import com.brilalix.sail.feature.jsbridge.router.H5Event;
import com.brilalix.sail.model4.ResultInfo;
import com.brilalix.sail.app.AppContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import strings.StringDecoder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 异步上传集成实现
 *
 */
public class UploadLocalFileJsApi extends BaseAsyncJsApiHandler {


    /**
     * Request of the most recent handleEvent call. The permission callback reads it later, so a
     * second call on the same instance replaces the bean that a pending permission retry will
     * upload.
     */
    private UploadFileBean uploadFileBean;


    /**
     * Static and shared by every instance. The key is String.valueOf(webView.hashCode()) and the
     * value is the set of task ids recorded for that webview. Entries are added in onResult and
     * removed in onDestroy.
     */
    private static final Map<String, Set<String>> tasks = new ConcurrentHashMap<>();

    /**
     * Webview of the last handleEvent call. The progress and result callbacks read it through
     * getWebView when they fire, not when the upload starts.
     */
    private WebView webView;

    @Override
    public SailLifecycleCallback getLifecycleCallback() {
        return new SailLifecycleCallback() {
            @Override
            public void onDestroy(Activity activity, WebView webView1) {
                Map<String, Set<String>> taskMap = tasks;
                // Uses the same String.valueOf(hashCode()) key that onResult writes under, so only
                // tasks recorded for this webview object are found.
                Set<String> set = taskMap.get(String.valueOf(webView1.hashCode()));
                if (set != null && !set.isEmpty()) {
                    // A copy of the set is passed, so the manager receives a list that does not
                    // depend on the map entry removed next.
                    VSSUploadManager.getInstance().cancelUploads(new ArrayList<>(set));
                }
                // The entry is removed even when it was empty or absent, so a destroyed webview
                // leaves no key behind.
                taskMap.remove(String.valueOf(webView1.hashCode()));
            }

            @Override
            public void onPause(WebView webView1) {
            }

            @Override
            public void onResume(WebView webView1) {
            }
        };
    }

    @Override
    public RequestPermissionsCallback getRequestPermissionsCallback() {
        return new RequestPermissionsCallback() {
            @Override
            public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
                String vssCallback = StringDecoder.decode(16276);
                // With request code 2, the upload proceeds when every permission is granted. It
                // also proceeds when the denied permissions the user will not be asked about again
                // include one specific permission. In any other case it sends a fail callback.
                if (requestCode == 2) {
                    // 判断权限同意情况
                    SailPermissionResult result = PermissionUtil.checkPermissions(activity, permissions);
                    if (!result.allGranted) {
                        List<String> refuseList = result.noRationalePermissions;
                        if (refuseList == null || !refuseList.contains(StringDecoder.decode(16277))) {
                            // 权限被拒绝后
                            sendFailResultCallback(vssCallback, StringDecoder.decode(16278), null);
                            return;
                        }
                    }
                    // 上传文件
                    uploadFile(activity, uploadFileBean);
                    return;
                }
                // Request code 1 is stricter: the upload is retried only if all requested
                // permissions are granted. Any other request code is ignored.
                if (requestCode == 1) {
                    if (PermissionUtil.checkPermissions(activity, permissions).allGranted) {
                        uploadFile(activity, uploadFileBean);
                        return;
                    }
                    sendFailResultCallback(vssCallback, StringDecoder.decode(16279), null);
                }
            }
        };
    }

    /**
     * The checks run in order, and each failure sends one fail callback and stops: bridge, core
     * module, logging, then the bean, the server URL and the host activity. Certificate
     * initialisation is not a gate, so if no host activity is found for it, the flow still
     * continues.
     */
    @Override
    public void handleEvent(H5Event h5Event) throws Exception {
        // check bridge control
        String vssCallback = StringDecoder.decode(10333);
        String success = StringDecoder.decode(10334);
        if (!ModuleAvailability.checkBridgeEnabled()) {
            sendFailResultCallback(vssCallback, StringDecoder.decode(10335), success);
            return;
        }
        if (!ModuleAvailability.checkCoreModule()) {
            sendFailResultCallback(vssCallback, StringDecoder.decode(10336), success);
            return;
        }
        if (!ModuleAvailability.checkLoggingEnabled()) {
            sendFailResultCallback(vssCallback, StringDecoder.decode(10337), success);
            return;
        }
        // Initialisation runs only once per process state reported by getHasInited. The name
        // passed to it is one of two values, chosen by whether the configured environment is PROD.
        if (!SailCert.getInstance().getHasInited().get()) {
            // init sail cert
            ResultInfo resultInfo = new ResultInfo.Builder()
                    .setUrl(StringDecoder.decode(10338))
                    .setCode(StringDecoder.decode(10339))
                    .setName(AppContext.getConfig().getEnv() == SailHybridConfig.EnvType.PROD ?
                            StringDecoder.decode(10340) :
                            StringDecoder.decode(10341))
                    .build();
            // do init
            Activity hostActivity = h5Event.getH5Activity() != null ? h5Event.getH5Activity() : h5Event.getH5Fragment().getActivity();
            // Without an activity or a fragment activity, initialisation is skipped and the
            // remaining checks still run.
            if (hostActivity != null) {
                SailCert.getInstance().init(hostActivity.getApplication(), resultInfo);
            }
        }
        // Stored before parsing, so the callbacks of this upload resolve this call's webview.
        webView = h5Event.getWebView();
        // get param
        uploadFileBean = fromJsonString(h5Event.getData(), UploadFileBean.class);
        String vssCallback1 = StringDecoder.decode(10342);
        if (uploadFileBean == null) {
            sendFailResultCallback(vssCallback1, StringDecoder.decode(10343), success);
            return;
        }

        // An empty server URL in the upload manager fails the call before any activity lookup.
        if (TextUtils.isEmpty(VSSUploadManager.getInstance().getServerUrl())) {
            sendFailResultCallback(vssCallback, StringDecoder.decode(10344), success);
            return;
        }

        Activity activity;
        if (h5Event.getH5Activity() == null) {
            activity = h5Event.getH5Fragment().getActivity();
        } else {
            activity = h5Event.getH5Activity();
        }
        // Both the event's activity and the fragment's activity may be null; in that case no
        // upload starts.
        if (activity == null) {
            sendFailResultCallback(vssCallback1, StringDecoder.decode(10345), success);
            return;
        }

        uploadFile(activity, uploadFileBean);
    }

    /**
     * Progress is regrouped and forwarded to the page's registered progress callback. The final
     * result updates tasks and completes this JS call with either success or failure.
     */
    private void uploadFile(Activity activity, UploadFileBean uploadFileBean) {
        VSSUploadManager.getInstance().upload(activity, uploadFileBean, new UploadCallback() {
            @Override
            public void onProgress(List fileResult) {
                try {
                    // 计算每个type对应的files数组
                    Map<String, List<UploadFileResult.FileUploadInfo>> typeFilesMap = new HashMap<>();
                    // Raw List cast: each item is assumed to be a FileUploadInfo. An item of
                    // another type throws inside the try, and the catch below drops that whole
                    // progress update.
                    for (UploadFileResult.FileUploadInfo fileInfo : (List<UploadFileResult.FileUploadInfo>) fileResult) {
                        // 取description作为type，按type分组files
                        String type = fileInfo.uploadFileBean.description;
                        // Files are grouped by their bean's description. For example, three files
                        // described a, b, a give two groups: a with two files and b with one.
                        // Because a HashMap holds the groups, their order in the output array is
                        // unspecified.
                        List<UploadFileResult.FileUploadInfo> typeList = typeFilesMap.computeIfAbsent(type, k -> new ArrayList<>());
                        typeList.add(fileInfo);
                    }
// 遍历每个type，构造result结构
                    JSONObject result = new JSONObject();
                    JSONArray resultArray = new JSONArray(); // 最终的result数组
                    result.put(StringDecoder.decode(15864), resultArray);
                    for (String type : typeFilesMap.keySet()) {
                        List<UploadFileResult.FileUploadInfo> fileList = typeFilesMap.get(type);
                        if (fileList == null) {
                            continue;
                        }
                        // 构造files数组
                        JSONArray filesArray = new JSONArray();
                        JSONObject typeObj = new JSONObject();
                        typeObj.put(StringDecoder.decode(15865), type);
                        typeObj.put(StringDecoder.decode(15866), filesArray);
                        // 遍历每个FileResult，添加到files数组
                        for (UploadFileResult.FileUploadInfo fileInfo : fileList) {
                            filesArray.put(fileInfo.getJsonObject());
                        }

                        resultArray.put(typeObj);
                    }
                    // 如果webview不可用,则不回调进度
                    if(!getWebView(UploadLocalFileJsApi.this).isAttachedToWindow()){
                        return;
                    }
                    // The callback name is looked up in
                    // OnUploadToVSSProgressUpdated.progressCallback under the same hash-code key
                    // as tasks. If the page has registered no name, the progress update is
                    // silently dropped.
                    String vssCallback = OnUploadToVSSProgressUpdated.progressCallback
                            .get(String.valueOf(getWebView(UploadLocalFileJsApi.this).hashCode()));
                    if(TextUtils.isEmpty(vssCallback)){
                        return;
                    }
                    // 回调进度
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            JsCallbackDispatcher.sendCallback(getWebView(UploadLocalFileJsApi.this), vssCallback, result.toString());
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onResult(String taskId, int code, String logId) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A code equal to the decoded constant counts as success. The task id is
                        // then recorded for this webview so that onDestroy can cancel it, and
                        // logId is returned to the page.
                        if (code == Integer.parseInt(StringDecoder.decode(1732))) {
                            Set<String> set = tasks.computeIfAbsent(String.valueOf(getWebView(UploadLocalFileJsApi.this).hashCode()), k -> ConcurrentHashMap.newKeySet());
                            set.add(taskId);
                            sendSuccessResultCallback(logId);
                            return;
                        }
                        // Any other code removes the task id, if present, and passes the numeric
                        // code as text, together with logId, to the fail callback.
                        Set<String> set = tasks.get(String.valueOf(getWebView(UploadLocalFileJsApi.this).hashCode()));
                        if (set != null) {
                            set.remove(taskId);
                        }
                        sendFailResultCallback(String.valueOf(code), logId, StringDecoder.decode(1733));
                    }
                });
            }
        });
    }


    /**
     * These static accessors let other bridge code read an instance's bean and webview, restart an
     * upload on it, and reach the shared task map.
     */
    public static UploadFileBean getUploadFileBean(UploadLocalFileJsApi uploadLocalFileJsApi) {
        return uploadLocalFileJsApi.uploadFileBean;
    }

    public static WebView getWebView(UploadLocalFileJsApi uploadLocalFileJsApi) {
        return uploadLocalFileJsApi.webView;
    }

    public static void startUpload(UploadLocalFileJsApi uploadLocalFileJsApi, Activity activity, UploadFileBean uploadFileBean) {
        uploadLocalFileJsApi.uploadFile(activity, uploadFileBean);
    }

    /**
     * Returns the shared static map itself as a raw Map, so callers see and change the live task
     * entries.
     */
    public static Map getTasks(){
        return tasks;
    }
}
