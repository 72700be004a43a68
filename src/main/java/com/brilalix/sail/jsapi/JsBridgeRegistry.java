/*
 * Keeps a process-wide registry that maps decoded event keys to JS API handler classes, and
 * forwards WebView lifecycle and Activity callbacks to one dispatcher built on that registry. The
 * first getInstance call creates the registry, builds the dispatcher around it and registers the
 * fixed set of async and sync handlers before publishing the instance. Async events go through
 * dispatchEvent to the dispatcher, while sync events are looked up in the registry and answered
 * directly as a string. Every caller of the singleton shares the same dispatcher and handler
 * table.
 */
package com.brilalix.sail.jsapi;

import android.app.Activity;
import android.content.Intent;

import com.brilalix.sail.jsapi2.JsApiRegistry;
import com.brilalix.sail.common.message.RegisterMessageJsApi;
import com.brilalix.sail.common.message.SendMessageKeyJsApi;
import com.brilalix.sail.common.message.UnRegisterMessageJsApi;
import com.brilalix.sail.feature.container.SailWebView;
import com.brilalix.sail.feature.jsapi.AccessibilityServiceJsApi;
import com.brilalix.sail.feature.jsapi.BatchUploadPerformancesJsApi;
import com.brilalix.sail.feature.jsapi.CancelVSSUploadTask;
import com.brilalix.sail.feature.jsapi.ChangeLanguageJsApi;
import com.brilalix.sail.feature.jsapi.ChangeOrientationJSAPI;
import com.brilalix.sail.feature.jsapi.ChoicePhotoImageJsApi;
import com.brilalix.sail.feature.jsapi.CopyBoardApi;
import com.brilalix.sail.feature.jsapi.GetContactsJSAPI;
import com.brilalix.sail.feature.jsapi.GetDataJsApi;
import com.brilalix.sail.feature.jsapi.GetDeviceInfoApi;
import com.brilalix.sail.feature.jsapi.GetLangPackageJsApi;
import com.brilalix.sail.feature.jsapi.GetLocalDataJsApi;
import com.brilalix.sail.feature.jsapi.GetNetworkStatusApi;
import com.brilalix.sail.feature.jsapi.GetPageStackApi;
import com.brilalix.sail.feature.jsapi.GetPerformanceDataJsApi;
import com.brilalix.sail.feature.jsapi.GetTimeConsumeJsApi;
import com.brilalix.sail.feature.jsapi.IsPageOnTopOfStack;
import com.brilalix.sail.feature.jsapi.OnJssdkLoadedSuccess;
import com.brilalix.sail.feature.jsapi.OnUploadToVSSProgressUpdated;
import com.brilalix.sail.feature.jsapi.PopPageApi;
import com.brilalix.sail.feature.jsapi.PushNativePageJsApi;
import com.brilalix.sail.feature.jsapi.PushOfflinePageJsApi;
import com.brilalix.sail.feature.jsapi.PushOnlinePageJsApi;
import com.brilalix.sail.feature.jsapi.PushPageApi;
import com.brilalix.sail.feature.jsapi.RecordEventJsApi;
import com.brilalix.sail.feature.jsapi.RemoveDataJsApi;
import com.brilalix.sail.feature.jsapi.RemoveLocalDataJsApi;
import com.brilalix.sail.feature.jsapi.SaveImageJsApi;
import com.brilalix.sail.feature.jsapi.SetBackGestureJsApi;
import com.brilalix.sail.feature.jsapi.SetDataJsApi;
import com.brilalix.sail.feature.jsapi.SetLocalDataJsApi;
import com.brilalix.sail.feature.jsapi.SetScreenSecureJsApi;
import com.brilalix.sail.feature.jsapi.SetStatusBarJsApi;
import com.brilalix.sail.feature.jsapi.SetWebViewAttribute;
import com.brilalix.sail.feature.jsapi.SyncGetDataJsApi;
import com.brilalix.sail.feature.jsapi.SyncGetLocalDataJsApi;
import com.brilalix.sail.feature.jsapi.SyncRemoveDataJsApi;
import com.brilalix.sail.feature.jsapi.SyncRemoveLocalBatchDataJsApi;
import com.brilalix.sail.feature.jsapi.SyncSetDataJsApi;
import com.brilalix.sail.feature.jsapi.SyncSetLocalDataJsApi;
import com.brilalix.sail.feature.jsapi.UploadLocalFileJsApi;
import com.brilalix.sail.feature.jsapi.WriteLogJsApi;
import com.brilalix.sail.feature.jsapi.share.SystemShareJSAPI;
import com.brilalix.sail.feature.jsbridge.dispatcher.JsBridgeDispatcher;
import com.brilalix.sail.feature.jsbridge.handler.BaseSyncJsApiHandler;
import com.brilalix.sail.feature.jsbridge.router.H5Event;

import strings.StringDecoder;

public class JsBridgeRegistry {
    /**
     * Volatile so that a thread reading it outside the lock sees a fully initialized object once
     * the reference is non-null.
     */
    private static volatile JsBridgeRegistry instance;
    /**
     * Built in init around handlerRegistry, so the dispatcher and the register methods work on the
     * same handler table.
     */
    private JsBridgeDispatcher dispatcher;
    /**
     * Holds both async and sync handler classes keyed by event name; the register methods and
     * handleSyncEvent use it directly, without going through the dispatcher.
     */
    private JsApiRegistry handlerRegistry;

    /**
     * Double-checked locking: the second null check inside the lock stops two racing threads from
     * each building a registry.
     */
    public static JsBridgeRegistry getInstance() {
        if (instance == null) {
            synchronized (JsBridgeRegistry.class) {
                if (instance == null) {
                    JsBridgeRegistry created = new JsBridgeRegistry();
                    // init runs before the assignment, so no thread can receive an instance whose
                    // registry or dispatcher is still null.
                    created.init();
                    instance = created;
                }
            }
        }
        return instance;
    }

    /**
     * Public and unguarded, so a second call replaces both registry and dispatcher with new ones,
     * re-registers only the built-in handlers and drops any handler added since through
     * registerSyncHandler or registerAsyncHandler.
     */
    public void init() {
        this.handlerRegistry = new JsApiRegistry();
        // The registry must exist before this line because the dispatcher receives it at
        // construction; registerAllHandlers needs it as well, since both register methods
        // dereference handlerRegistry and would fail on a null field.
        this.dispatcher = new JsBridgeDispatcher(this.handlerRegistry);
        registerAllHandlers();
    }

    /**
     * Stores the handler class, not an object, under eventKey in the shared registry.
     */
    public void registerSyncHandler(String eventKey, Class handlerClz) {
        this.handlerRegistry.registerSyncHandler(eventKey, handlerClz);
    }

    /**
     * Synchronous path: asks the registry for a handler matching the event and returns its
     * processEvent result; when none matches, it returns a fixed decoded string instead.
     */
    public String handleSyncEvent(H5Event event) {
        BaseSyncJsApiHandler syncHandler = this.handlerRegistry.getSyncHandler(event);
        if (syncHandler != null) {
            return syncHandler.processEvent(event);
        }
        return StringDecoder.decode(8606);
    }

    /**
     * Counterpart of registerSyncHandler for handlers that the dispatcher runs when dispatchEvent
     * is called.
     */
    public void registerAsyncHandler(String eventKey, Class handlerClz) {
        this.handlerRegistry.registerAsyncHandler(eventKey, handlerClz);
    }

    /**
     * This and the remaining lifecycle and result methods only forward to the dispatcher, so they
     * depend on init having run; getInstance guarantees that.
     */
    public void resumeWebView(SailWebView webView) {
        this.dispatcher.onResume(webView);
    }

    /**
     * Async path: the event is handed to the dispatcher and nothing is returned to the caller.
     */
    public void dispatchEvent(H5Event event) {
        this.dispatcher.dispatch(event);
    }

    public void pauseWebView(SailWebView webView) {
        this.dispatcher.onPause(webView);
    }

    public void destroyWebView(Activity activity, SailWebView webView) {
        this.dispatcher.onDestroy(activity, webView);
    }

    /**
     * Returns the dispatcher's boolean unchanged to the calling Activity.
     */
    public boolean handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return this.dispatcher.onActivityResult(activity, requestCode, resultCode, data);
    }

    public void handleRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        this.dispatcher.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    /**
     * Registers 39 async handlers under decoded keys 8560 to 8598 and then 7 sync handlers under
     * 8599 to 8605; each key is decoded once, at startup, when this runs from init.
     */
    private void registerAllHandlers() {
        registerAsyncHandler(StringDecoder.decode(8560), SetBackGestureJsApi.class);
        registerAsyncHandler(StringDecoder.decode(8561), SetDataJsApi.class);
        registerAsyncHandler(StringDecoder.decode(8562), GetDataJsApi.class);
        registerAsyncHandler(StringDecoder.decode(8563), RemoveDataJsApi.class);
        registerAsyncHandler(StringDecoder.decode(8564), SetStatusBarJsApi.class);
        registerAsyncHandler(StringDecoder.decode(8565), PopPageApi.class);
        registerAsyncHandler(StringDecoder.decode(8566), PushPageApi.class);
        registerAsyncHandler(StringDecoder.decode(8567), RegisterMessageJsApi.class);
        registerAsyncHandler(StringDecoder.decode(8568), UnRegisterMessageJsApi.class);
        registerAsyncHandler(StringDecoder.decode(8569), SendMessageKeyJsApi.class);
        registerAsyncHandler(StringDecoder.decode(8570), GetDeviceInfoApi.class);
        registerAsyncHandler(StringDecoder.decode(8571), GetNetworkStatusApi.class);
        registerAsyncHandler(StringDecoder.decode(8572), ChoicePhotoImageJsApi.class);
        registerAsyncHandler(StringDecoder.decode(8573), SaveImageJsApi.class);
        registerAsyncHandler(StringDecoder.decode(8574), GetPageStackApi.class);
        registerAsyncHandler(StringDecoder.decode(8575), RecordEventJsApi.class);
        registerAsyncHandler(StringDecoder.decode(8576), WriteLogJsApi.class);
        registerAsyncHandler(StringDecoder.decode(8577), SetWebViewAttribute.class);
        registerAsyncHandler(StringDecoder.decode(8578), CopyBoardApi.class);
        registerAsyncHandler(StringDecoder.decode(8579), ChangeOrientationJSAPI.class);
        registerAsyncHandler(StringDecoder.decode(8580), GetContactsJSAPI.class);
        registerAsyncHandler(StringDecoder.decode(8581), SystemShareJSAPI.class);
        registerAsyncHandler(StringDecoder.decode(8582), PushOnlinePageJsApi.class);
        registerAsyncHandler(StringDecoder.decode(8583), PushOfflinePageJsApi.class);
        registerAsyncHandler(StringDecoder.decode(8584), PushNativePageJsApi.class);
        registerAsyncHandler(StringDecoder.decode(8585), GetTimeConsumeJsApi.class);
        registerAsyncHandler(StringDecoder.decode(8586), AccessibilityServiceJsApi.class);
        registerAsyncHandler(StringDecoder.decode(8587), SetScreenSecureJsApi.class);
        registerAsyncHandler(StringDecoder.decode(8588), GetPerformanceDataJsApi.class);
        registerAsyncHandler(StringDecoder.decode(8589), BatchUploadPerformancesJsApi.class);
        registerAsyncHandler(StringDecoder.decode(8590), ChangeLanguageJsApi.class);
        registerAsyncHandler(StringDecoder.decode(8591), GetLangPackageJsApi.class);
        registerAsyncHandler(StringDecoder.decode(8592), SetLocalDataJsApi.class);
        registerAsyncHandler(StringDecoder.decode(8593), RemoveLocalDataJsApi.class);
        registerAsyncHandler(StringDecoder.decode(8594), GetLocalDataJsApi.class);
        registerAsyncHandler(StringDecoder.decode(8595), UploadLocalFileJsApi.class);
        registerAsyncHandler(StringDecoder.decode(8596), OnUploadToVSSProgressUpdated.class);
        registerAsyncHandler(StringDecoder.decode(8597), CancelVSSUploadTask.class);
        registerAsyncHandler(StringDecoder.decode(8598), OnJssdkLoadedSuccess.class);

        // Sync handlers are answered by handleSyncEvent, which returns their result directly
        // instead of going through the dispatcher.
        registerSyncHandler(StringDecoder.decode(8599), SyncSetDataJsApi.class);
        registerSyncHandler(StringDecoder.decode(8600), SyncGetDataJsApi.class);
        registerSyncHandler(StringDecoder.decode(8601), SyncRemoveDataJsApi.class);
        registerSyncHandler(StringDecoder.decode(8602), IsPageOnTopOfStack.class);
        registerSyncHandler(StringDecoder.decode(8603), SyncSetLocalDataJsApi.class);
        registerSyncHandler(StringDecoder.decode(8604), SyncRemoveLocalBatchDataJsApi.class);
        registerSyncHandler(StringDecoder.decode(8605), SyncGetLocalDataJsApi.class);
    }
}
