/*
 * Handles a native-page request that arrives as a JSON string and routes it by its action field.
 * One action opens an online page with a title through SailLauncher. Another opens a URL through
 * AppHelper, preferring a URL nested in a data object. A third branches on a type field, either to
 * a login-aware jump or to the in-app web view. Handled paths report success to the optional
 * result callback, unknown actions or types report failure naming the value, and any exception,
 * including bad JSON in a data field, is caught and reported as failure.
 */
package com.brilalix.ecs.life.sail.jsapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.brilalix.biz.common.dynamic_main.DynamicMainActivity;
import com.brilalix.biz.common.utils.MessageEvent;
import com.brilalix.ecs.life.login.view.LoginFragment;
import com.brilalix.ecs.life.prelogin.view.PreLoginActivity;
import com.brilalix.ecs.life.widget.webviwe.WebViewAct;
import com.brilalix.sail.export.provider.openpage.OpenNativePageProvider;
import com.brilalix.sail.export.provider.openpage.OpenNativePageResult;
import com.brilalix.sail.appsupport.AppHelper;
import com.brilalix.sail.launcher.SailLauncher;
import com.brilalix.sail.eventbus.EventBusHelper;
import com.brilalix.sail.util4.Logger2;
import com.brilalix.sail.util4.ActivityStack;
import com.brilalix.sail.util4.StringChecks;
import com.brilalix.sail.jvm.Preconditions;

import strings.StringDecoder;

import org.json.JSONObject;

public final class BocLOpenNativePageProvider implements OpenNativePageProvider {
    @Override
    public void gotoNativePage(Context context, String info, OpenNativePageResult result) {
        Logger2.INSTANCE.logInfo(StringDecoder.decode(8497), StringDecoder.decode(8495) + info + StringDecoder.decode(8496));
        
        // A null info string ends the call without calling the result callback.
        if (info != null) {
            try {
                JSONObject obj = new JSONObject(info);
                String action = obj.optString(StringDecoder.decode(8498));
                if (action == null) {
                    return;
                }
                if (action.equals(StringDecoder.decode(8511))) {
                    String url = obj.optString(StringDecoder.decode(8501));
                    String title = obj.optString(StringDecoder.decode(8499));
                    // The page opens only for a non-placeholder URL and a non-null context, but
                    // success is reported in every case.
                    if (!StringChecks.INSTANCE.isPlaceholderText(url)) {
                        if (context != null ) {
                            SailLauncher.INSTANCE.openOnlinePageWithTitle(context, url, title);
                        }
                    }
                    if (result != null) {
                        result.onResult(true, StringDecoder.decode(8500));
                    }
                } else if (action.equals(StringDecoder.decode(8510))) {
                    String url = obj.optString(StringDecoder.decode(8501));
                    if (!StringChecks.INSTANCE.isPlaceholderText(url)
                            && !StringChecks.INSTANCE.isPlaceholderText(url)) {
                        // URL choice: with placeholder data the outer url opens; otherwise a
                        // non-placeholder nested URL wins. For example, url A with data holding
                        // URL B opens B, while data without that field opens A.
                        String data = obj.optString(StringDecoder.decode(8503));
                        if (StringChecks.INSTANCE.isPlaceholderText(data)) {
                            if (context != null) {
                                AppHelper.INSTANCE.openUrl(context, url);
                            }
                        }else {
                            // Data that is not valid JSON throws here; the catch below reports
                            // failure and nothing opens.
                            JSONObject dataObj = new JSONObject(data);
                            String dataUrl  = dataObj.optString(StringDecoder.decode(8502));
                            if (StringChecks.INSTANCE.isPlaceholderText(dataUrl) ) {
                                if (context != null ) {
                                    AppHelper.INSTANCE.openUrl(context, url);
                                }
                            }else {
                                if (context != null ) {
                                    AppHelper.INSTANCE.openUrl(context, dataUrl);
                                }
                            }
                        }
                    }
                    // Success is reported even when the url was a placeholder and nothing was
                    // opened.
                    if (result != null) {
                        result.onResult(true, StringDecoder.decode(8500));
                    }
                } else if (action.equals(StringDecoder.decode(8504))) {
                    // The type comes from the same decoded field that carries the url in the two
                    // actions above.
                    String type = obj.optString(StringDecoder.decode(8501));
                    if (StringDecoder.decode(8505).equals(type)) {
                        boolean logged = AppHelper.INSTANCE.isLoggedIn();
                        Logger2.INSTANCE.logInfo(StringDecoder.decode(8497),type + StringDecoder.decode(8506) + logged);
                        if (logged) {
                            String data = obj.optString(StringDecoder.decode(8503));
                            // This data is parsed without a placeholder check, so a missing data
                            // field makes the parse throw, and the catch reports failure.
                            JSONObject dataObj = new JSONObject(data);
                            String dataUrl  = dataObj.optString(StringDecoder.decode(8507));
                            Activity activity = ActivityStack.INSTANCE.getCurrentActivity();
                            if (activity != null ) {
                                // The check compares simple class names. If the main screen is on
                                // top, the URL is posted as an event for it; any other top
                                // activity, or none, goes through LoginFragment's launch with the
                                // given context.
                                if (Preconditions.
                                        areEqual(activity.getClass().getSimpleName(),
                                                DynamicMainActivity.class.getSimpleName())) {
                                    EventBusHelper.getInstance().post(new MessageEvent<>(StringDecoder.decode(8508), dataUrl));
                                }
                                else {
                                    LoginFragment.Companion.launch(context,dataUrl);
                                }
                            }else {
                                LoginFragment.Companion.launch(context,dataUrl);
                            }
                        }
                        else {
                            // Logged out: the pre-login screen starts from the top activity;
                            // nothing starts if there is none, yet success is still reported
                            // below.
                            Activity activity = ActivityStack.INSTANCE.getCurrentActivity();
                            if (activity != null ) {
                                Intent intent = new Intent(activity,PreLoginActivity.class);
                                activity.startActivity(intent);
                            }
                        }
                        if (result != null) {
                            result.onResult(true, StringDecoder.decode(8500));
                        }
                    }
                    else if (StringDecoder.decode(8509).equals(type)) {
                        String data = obj.optString(StringDecoder.decode(8503));
                        // As in the login branch, a missing or non-JSON data field throws here and
                        // ends as a failure result.
                        JSONObject dataObj = new JSONObject(data);
                        String title = dataObj.optString(StringDecoder.decode(8499));
                        String url = dataObj.optString(StringDecoder.decode(8502));
                        if (!StringChecks.INSTANCE.isPlaceholderText(url)) {
                            Activity activity = ActivityStack.INSTANCE.getCurrentActivity();
                            if (activity != null ) {
                                // The web view receives url and title under the same decoded keys
                                // this method reads them by.
                                Intent intent = new Intent(activity, WebViewAct.class);
                                intent.putExtra(StringDecoder.decode(8501), url);
                                intent.putExtra(StringDecoder.decode(8499), title);
                                activity.startActivity(intent);
                            }
                        }
                        if (result != null) {
                            result.onResult(true, StringDecoder.decode(8500));
                        }
                    } else if (result != null) {
                        result.onResult(false, "unsupported type: " + type);
                    }
                } else if (result != null) {
                    result.onResult(false, "unsupported action: " + action);
                }
            } catch (Throwable e) {
                if (result != null) {
                    String message = e.getMessage();
                    result.onResult(false, StringDecoder.decode(8512) + message + StringDecoder.decode(8513));
                }
            }
        }
    }
}
