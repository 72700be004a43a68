/*
 * Reports whether this device's Build.MODEL is in the server's whitelist. It fetches the list
 * through AuthApiClient in an AsyncTask and waits for the result.
 */
package com.telletro.boc.authapp.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.brilalix.sail.auth5.AuthApiClient;
import com.telletro.boc.authapp.exception.CommunicationsException;
import com.telletro.boc.authapp.exception.ServerError;
import com.telletro.boc.authapp.model.BuildModel;
import com.telletro.boc.authapp.model.DeviceModelList;

import java.util.concurrent.ExecutionException;

public class IsInDeviceListTask {
    public Context context;

    public IsInDeviceListTask(Context context) {
        this.context = context;
    }

    public final boolean isModelInWhitelist() {
        try {
            // get() blocks the calling thread until the background fetch finishes.
            DeviceModelList list = new AsyncTask<Void, Void, DeviceModelList>() {
                @Override
                public DeviceModelList doInBackground(Void... voids) {
                    try {

                        AuthApiClient client = new AuthApiClient(context);
                        return client.getDeviceList();

                    } catch (ServerError e) {
                        e.printStackTrace();
                    } catch (CommunicationsException e) {
                        e.printStackTrace();
                    }

                    return null;
                }
            }.execute().get();

            if(list != null && list.getAosWhitelistDaonList() != null){
                for (BuildModel model : list.getAosWhitelistDaonList()) {
                    // Exact, case-sensitive comparison with each listed model; a null list, or one
                    // with no match, gives false.
                    if (Build.MODEL.equals( model.getBuildModel() )) {
                        return true;
                    }
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        return false;
    }

    public boolean process() {
        return isModelInWhitelist();
    }

}
