/*
 * Bridge handler that applies a font size sent by the web page. It checks that the value is a
 * positive number and saves it to the session and to persistent storage. It then updates the
 * hybrid font scale and restarts the app at the splash screen in a cleared task. A null event or
 * null data does nothing and sends no result.
 */
package com.brilalix.ecs.life.sail.jsapi;

import android.content.Intent;

import com.brilalix.ecs.life.splash.view.SplashActivity;
import com.brilalix.sail.appsupport.AppHelper;
import com.brilalix.sail.appsupport.SessionInfo;
import com.brilalix.sail.appsupport.StorageHolder;
import com.brilalix.sail.export.SailHybrid;
import com.brilalix.sail.feature.jsbridge.router.H5Event;
import com.brilalix.sail.util4.Logger2;

import strings.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public final class EcsChangeFontSizeApi  extends BaseJsApi {

    @Override
    public void handleEvent(H5Event event) throws JSONException {
        Logger2.INSTANCE.logVerbose(StringDecoder.decode(3763),
                StringDecoder.decode(3761) + (event != null? event.getAction(): null) + StringDecoder.decode(3762) + (event != null? event.getData(): null));
        
        if (event != null) {
            String eventData = event.getData();
            if (eventData != null) {
                JSONObject data = new JSONObject(eventData);
                String fontSize = data.optString(StringDecoder.decode(3764));
                Logger2.INSTANCE.logInfo(StringDecoder.decode(3766), StringDecoder.decode(3765) + fontSize);
                // An empty or non-positive size answers with a decoded success payload and changes
                // nothing; for example, "0" or "-1" stops here. Non-numeric text such as "abc"
                // makes parseFloat throw NumberFormatException out of handleEvent.
                if (fontSize == null || fontSize.length() == 0 || Float.parseFloat(fontSize) <= 0) {
                    sendSuccessResult(StringDecoder.decode(3768));
                    return;
                }
                // The session and storage writes happen before the restart, so the new size is
                // already saved when the splash screen starts.
                SessionInfo.Companion.getInstance().setDisplayName(fontSize);
                StorageHolder.INSTANCE.getStorage().put(StringDecoder.decode(3767), fontSize);
                SailHybrid.updateFontScale(fontSize);
                // The intent is built from the page's activity but started from the application
                // context, which needs NEW_TASK.
                Intent intent = new Intent(event.getH5Activity(), SplashActivity.class);
                // CLEAR_TASK with NEW_TASK removes every activity in the task before the splash
                // screen starts; this path sends no result to the page.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                AppHelper.INSTANCE.getApplication().startActivity(intent);
            }
        }
    }
}
