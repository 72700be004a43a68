/*
 * Shows a native alert that the page describes and reports the user's response. The data is parsed
 * into a NativeAlertBean, and the call fails if both title and content are placeholder text. The
 * dialog is shown on the event's activity, or, when there is none, deferred on the SailWebView
 * until an activity is supplied. showDialog displays the alert through DialogHelper and registers
 * a message listener. The first message the listener receives ends the wait; when its key is the
 * expected one, its value is carried back to the page.
 */
package com.brilalix.ecs.life.sail.jsapi;

import android.app.Activity;

import com.brilalix.ecs.life.sail.bean.NativeAlertBean;
import com.brilalix.sail.dialog.DialogHelper;
import com.brilalix.sail.common.message.Call;
import com.brilalix.sail.export.SailHybrid;
import com.brilalix.sail.feature.container.SailWebView;
import com.brilalix.sail.feature.jsbridge.handler.BaseAsyncJsApiHandler;
import com.brilalix.sail.feature.jsbridge.router.H5Event;
import com.brilalix.sail.util4.Logger2;
import com.brilalix.sail.util4.StringChecks;
import com.google.gson.Gson;

import java.util.Objects;

import strings.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public final class EcsShowNativeAlertApi extends BaseJsApi {

    @Override
    public void handleEvent(H5Event event) {
        Logger2.INSTANCE.logVerbose(
                StringDecoder.decode(15633),
                StringDecoder.decode(15631) + (event == null ? null : event.getAction()) + StringDecoder.decode(15632) + (event == null ? null : event.getData())
        );
        if (event == null || event.getData() == null) {
            return;
        }
        NativeAlertBean alertBean = new Gson().fromJson(event.getData(), NativeAlertBean.class);
        // 检查空值
        if (alertBean == null) {
            return;
        }
        // A title alone or content alone is enough to show the alert; only when both are missing
        // does the call fail.
        if (StringChecks.INSTANCE.isPlaceholderText(alertBean.getTitle()) && StringChecks.INSTANCE.isPlaceholderText(alertBean.getContent())) {
            sendFailResult(null, null, null);
            return;
        }
        // When the event has neither an activity nor a SailWebView, nothing is shown and no result
        // is sent.
        if (event.getH5Activity() != null) {
            Activity currentActivity = event.getH5Activity();
            showDialog(currentActivity, alertBean);
        } else if (event.getWebView() != null && event.getWebView() instanceof SailWebView) {
            BaseAsyncJsApiHandler.CacheDelayJsapiRunnable runnable = new BaseAsyncJsApiHandler.CacheDelayJsapiRunnable() {
                @Override
                public void runOnActivity(Activity activity) {
                    if (activity != null) {
                        showDialog(activity, alertBean);
                    }
                }
            };
            SailWebView webView = (SailWebView) event.getWebView();
            webView.getCacheDelayJsapiRunnables().add(runnable);
        }
    }

    /**
     * Called either directly or later from the deferred runnable, with the activity that will host
     * the dialog. The dialog is shown first and the listener registered after it. The listener
     * replies only for the expected key, sending a one-field JSON object through the callback
     * path. It then calls unRegisterMessage for the activity whatever the key was.
     */
    public final void showDialog(Activity activity, NativeAlertBean alertBean) {
        DialogHelper.DialogConfig.show(activity, alertBean);
        Call<String> call = (callbackKey, callbackValue) -> {
            try {
                if (Objects.equals(StringDecoder.decode(15638), callbackKey)) {
                    Logger2.INSTANCE.logInfo(
                            StringDecoder.decode(15629),
                            StringDecoder.decode(15628) + callbackValue
                    );
                    JSONObject resultObj = new JSONObject();
                    resultObj.put(StringDecoder.decode(15630), callbackValue);
                    sendSuccessResultCallback(resultObj.toString());
                }
                SailHybrid.unRegisterMessage(activity);
            } catch (JSONException e) {
                throw sneakyThrow(e);
            }
        };
        // The same key is used here for registration and inside the listener for matching.
        SailHybrid.registerMessage(activity, StringDecoder.decode(15638), call);
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure makes this cast unchecked at runtime, so the JSONException from the listener
        // propagates unchanged.
        throw (T) thrown;
    }
}
