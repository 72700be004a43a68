/*
 * Answers a page query about a permission, and reports granted or not granted only for
 * notifications. Below the Tiramisu API level, the answer is simply whether notifications are
 * enabled. From Tiramisu up, the code checks the runtime permission first, then a stored denial
 * marker tied to the current session token. Only if both fail does it show a request. A request
 * needs an activity, so it runs at once when the event carries one; otherwise it is queued on the
 * SailWebView until an activity is supplied. The request callback sends the answer and, on denial,
 * stores the marker so later queries in the same session answer without prompting.
 */
package com.brilalix.ecs.life.sail.jsapi;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.brilalix.sail.appsupport.AppHelper;
import com.brilalix.sail.appsupport.SessionInfo;
import com.brilalix.sail.appsupport.StorageHolder;
import androidx.core.content.ContextCompat;
import com.brilalix.sail.feature.container.SailWebView;
import com.brilalix.sail.feature.jsbridge.handler.BaseAsyncJsApiHandler;
import com.brilalix.sail.feature.jsbridge.router.H5Event;
import androidx.core.app.NotificationManagerCompat;
import com.brilalix.sail.permission.SailPermissionManager;
import com.brilalix.sail.permission.entity.Result;
import com.brilalix.sail.util4.Logger2;
import com.brilalix.sail.util4.StringChecks;

import java.util.Objects;

import strings.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public final class EcsCheckPermissionApi extends BaseJsApi {

    /**
     * Requests one permission through SailPermissionManager. The callback replies to the page. On
     * denial it stores, under the marker key, a value made of that key followed by the current
     * token; handleEvent compares against exactly this value.
     */
    public final void notificationRequestPermission(Context context) {
        SailPermissionManager.requestPermission(context, new String[]{StringDecoder.decode(3732)}, (Result result) -> {
            if (result.isAllGranted) {
                permissionResult(StringDecoder.decode(3715));
            } else {
                permissionResult(StringDecoder.decode(3716));
                String deniedKey = StringDecoder.decode(3717);
                StorageHolder.INSTANCE.getStorage().put(
                        deniedKey,
                        deniedKey + SessionInfo.provider.get().getToken()
                );
            }
        });
    }

    /**
     * Wraps the status string in a one-field JSON object and sends it as the success result. A
     * JSONException is rethrown unchecked so that callers, including the permission callback, need
     * not declare it.
     */
    private void permissionResult(String result) {
        try {
            JSONObject resultObj = new JSONObject();
            resultObj.put(StringDecoder.decode(3718), result);
            sendSuccessResult(resultObj.toString());
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * True when notifications are not disabled for the app. On API levels below Tiramisu this
     * alone is the answer, since those levels have no runtime notification permission.
     */
    public final boolean areNotificationsEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    @Override
    public void handleEvent(H5Event event) throws JSONException {
        Logger2.INSTANCE.logVerbose(
                StringDecoder.decode(3722),
                StringDecoder.decode(3720) + (event == null ? null : event.getAction()) + StringDecoder.decode(3721) + (event == null ? null : event.getData())
        );
        // Without data, no reply is sent.
        if (event == null || event.getData() == null) {
            return;
        }
        String permission = new JSONObject(event.getData()).optString(StringDecoder.decode(3723));
        // 检查空值
        if (StringChecks.INSTANCE.isPlaceholderText(permission)) {
            sendFailResult(null, null, null);
            return;
        }
        // 检查类型
        if (Objects.equals(permission, StringDecoder.decode(3724))) {
            String granted = StringDecoder.decode(3725);
            String notGranted = StringDecoder.decode(3726);
            // Below Tiramisu, the enabled state decides the answer and no request is ever shown.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                if (areNotificationsEnabled(AppHelper.instance.getApplication())) {
                    permissionResult(granted);
                } else {
                    permissionResult(notGranted);
                }
                return;
            }

            int checkResult = ContextCompat.checkSelfPermission(AppHelper.instance.getApplication(), StringDecoder.decode(3727));
            if (checkResult == PackageManager.PERMISSION_GRANTED) {
                permissionResult(granted);
                return;
            }
            // 本地判断之前是否拒绝过通知权限
            String deniedKey = StringDecoder.decode(3728);
            String isDenied = StorageHolder.INSTANCE.getStorage().get(deniedKey, String.class);
            if (isDenied != null && Objects.equals(deniedKey + SessionInfo.provider.get().getToken(), isDenied)) {
                permissionResult(notGranted);
                return;
            }

            // With no activity, the request is deferred: the runnable is added to the web view's
            // delayed runnables and runs when runOnActivity gets an activity. If the event has
            // neither an activity nor a SailWebView, no result is sent.
            if (event.getH5Activity() != null) {
                Activity currentActivity = event.getH5Activity();
                notificationRequestPermission(currentActivity);
            } else if (event.getWebView() != null && event.getWebView() instanceof SailWebView) {
                BaseAsyncJsApiHandler.CacheDelayJsapiRunnable runnable = new BaseAsyncJsApiHandler.CacheDelayJsapiRunnable() {
                    @Override
                    public void runOnActivity(Activity activity) {
                        if (activity != null) {
                            notificationRequestPermission(activity);
                        }
                    }
                };
                SailWebView webView = (SailWebView) event.getWebView();
                webView.getCacheDelayJsapiRunnables().add(runnable);
            }
        }
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the type parameter is erased at runtime, so the original checked exception
        // propagates unchanged. The declared return type only lets callers write throw
        // sneakyThrow(e).
        throw (T) thrown;
    }
}
