/*
 * Bridge handler that logs the user out and returns to the pre-login screen. Without a session
 * token, it opens that screen and closes the calling web page. With a token, it may first start a
 * server logout, depending on a type field in the event data; it then clears the session and does
 * the same navigation. The server call is asynchronous and only logged, so the local logout never
 * waits for it or depends on its outcome. Neither path sends a result back to the page.
 */
package com.brilalix.ecs.life.sail.jsapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.brilalix.ecs.life.prelogin.view.PreLoginActivity;
import com.brilalix.sail.appsupport.AppHelper;
import com.brilalix.sail.appsupport.SessionInfo;
import com.brilalix.sail.network2.ServiceHolder;
import com.brilalix.sail.feature.jsbridge.router.H5Event;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import com.brilalix.sail.util4.Logger2;
import okhttp3.ResponseBody;
import com.brilalix.sail.jvm.Preconditions;

import strings.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public final class EcsCallAppLogoutApi extends BaseJsApi {

    @Override
    public void handleEvent(H5Event event) throws JSONException {
        Logger2.INSTANCE.logVerbose(StringDecoder.decode(5950),
                StringDecoder.decode(5948) + (event != null? event.getAction(): null) + StringDecoder.decode(5949) + (event != null? event.getData(): null));
        
        // The application context can start the screen even when the event carries no activity,
        // which is why FLAG_ACTIVITY_NEW_TASK is set on both intents.
        Context context = AppHelper.INSTANCE.getApplication();

        String token = SessionInfo.Companion.getInstance().getToken();
        if(token == null) {
            Intent intent = new Intent(AppHelper.INSTANCE.getApplication(), PreLoginActivity.class);
            // EXCLUDE_FROM_RECENTS keeps the task started here out of the recent-apps list.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            context.startActivity(intent);
            if (event != null){
                Activity currentActivity = event.getH5Activity();
                if(currentActivity != null) {
                    // The calling page is closed only after the new screen is started; a null
                    // event or activity leaves it open.
                    currentActivity.finish();
                    
                }
            }
        }
        else {
            // This decoded default applies only when there is no event data. A data object lacking
            // the type field gives an empty string from optString instead.
            String type = StringDecoder.decode(5951);
            if (event != null){
                String eventData = event.getData();
                if (eventData != null) {
                    // Malformed event data throws JSONException out of handleEvent before the
                    // session is cleared, so the user stays logged in.
                    JSONObject data=new JSONObject(eventData);
                    type=data.optString(StringDecoder.decode(5952));
                }
            }
            // Only the matching type sends the server logout; any other type goes straight to the
            // local logout below.
            if (StringDecoder.decode(5953).equals(type)) {
                // enqueue returns at once and its callbacks only log. The token was read before
                // clearSession below, so the request still carries it.
                ServiceHolder.INSTANCE.getApi().logout01(token).enqueue(new Callback() {
                    @Override
                    public void onResponse(Call request, Response response) {
                        Preconditions
                                .checkNotNullParameter(request, StringDecoder.decode(4369));
                        Preconditions
                                .checkNotNullParameter(response, StringDecoder.decode(4370));
                        // Reading body.string() consumes the response stream; its IOException is
                        // caught and logged rather than thrown from the callback.
                        ResponseBody body = (ResponseBody) response.body();
                        try {
                            Logger2.INSTANCE.logInfo(StringDecoder.decode(4372), 
                                StringDecoder.decode(4371) + ((body == null)  ? null : 
                                        body.string()));
                        } catch (java.io.IOException e) {
                            Logger2.INSTANCE.logInfo(StringDecoder.decode(4372), String.valueOf(e));
                        }
                    }

                    @Override
                    public void onFailure(Call request, Throwable throwable) {
                        Preconditions
                                .checkNotNullParameter(request, StringDecoder.decode(4365));
                        Preconditions
                                .checkNotNullParameter(throwable, StringDecoder.decode(4366));
                        // A network failure is only logged; the local logout below has already
                        // gone ahead.
                        Logger2.INSTANCE.logInfo(StringDecoder.decode(4368), 
                                StringDecoder.decode(4367) + throwable.getMessage());
                    }
                });
            }
            // The session is cleared whether or not the server logout was sent or succeeds.
            AppHelper.INSTANCE.clearSession();
            Intent intent = new Intent(AppHelper.INSTANCE.getApplication(), PreLoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            context.startActivity(intent);
            if (event != null){
                Activity currentActivity = event.getH5Activity();
                if(currentActivity != null) {
                    currentActivity.finish();
                }
            }
        }
    }
}
