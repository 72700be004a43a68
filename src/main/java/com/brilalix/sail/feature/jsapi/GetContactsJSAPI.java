/*
 * Returns the device contacts to a web page once the contacts permission is held. handleEvent
 * checks the permission and either reads at once or requests it under request code 3, the same
 * code the callback from getRequestPermissionsCallback matches. Reading runs as a ContactsTask on
 * the shared executor. Its success and error results are posted to the main thread before the page
 * is answered.
 */
package com.brilalix.sail.feature.jsapi;

import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.brilalix.sail.base.executor.SailExecutor;
import com.brilalix.sail.common.lifecycle.RequestPermissionsCallback;
import com.brilalix.sail.common.permission.PermissionUtil;
import com.brilalix.sail.contacts.ContactsCallback;
import com.brilalix.sail.contacts.ContactsTask;
import com.brilalix.sail.feature.jsbridge.handler.BaseAsyncJsApiHandler;
import com.brilalix.sail.feature.jsbridge.router.H5Event;

import strings.StringDecoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetContactsJSAPI extends BaseAsyncJsApiHandler {
    /**
     * Static main-looper handler shared by all instances, used to move executor callbacks onto the
     * UI thread.
     */
    private static final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private final ContactsTask readContactsRunnable = new ContactsTask(new ContactsCallback() {

        @Override
        public void onSuccess(JSONArray contactsArray) {
            JSONObject json = new JSONObject();
            try {
                json.put(StringDecoder.decode(4512), contactsArray);
                // The contacts array is wrapped in a one-key object and the reply is posted to the
                // main looper. A JSONException here is answered directly on the calling thread.
                getMainHandler().post(() -> sendSuccessResultCallback(json.toString()));
            } catch (JSONException e) {
                sendFailResultCallback(StringDecoder.decode(4513), e.getMessage(), StringDecoder.decode(4514));
            }
        }


        @Override
        public void onError(String errorMessage) {
            getMainHandler().post(() -> {
                sendFailResultCallback(StringDecoder.decode(4510), errorMessage, StringDecoder.decode(4511));
            });

        }
    });

    private static Handler getMainHandler() {
        return mMainHandler;
    }

    private void getContacts() {
        SailExecutor.getInstance().submitCachedDefault(readContactsRunnable);
    }

    //危险权限申请回调
    @Override
    public RequestPermissionsCallback getRequestPermissionsCallback() {
        return (activity, requestCode, permissions1, grantResults) -> {
            // Only request code 3, the one handleEvent uses, is handled. The first grant result
            // decides, and an empty result array counts as denied.
            if (requestCode == 3) {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    GetContactsJSAPI.this.getContacts();
                } else {
                    GetContactsJSAPI.this.sendFailResultCallback(StringDecoder.decode(5239), StringDecoder.decode(5240), null);
                }
            }
        };
    }

    @Override
    public void handleEvent(H5Event event) throws Exception {
        String permission = StringDecoder.decode(5241);
        int hasPermission = checkSelfPermission(permission);
        if (hasPermission != PackageManager.PERMISSION_GRANTED) {
            // Requests the permission with a runnable that reads the contacts. The handler returns
            // here, and the reply comes later from the task or from the permission callback.
            PermissionUtil.requestPermissions(event.getH5Activity(), 3, new Runnable() {
                @Override
                public void run() {
                    getContacts();
                }

            }, permission);
            return;
        }
        getContacts();
    }
}
