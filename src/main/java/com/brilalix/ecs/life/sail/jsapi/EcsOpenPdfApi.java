/*
 * Opens a PDF that the page asks for. The event data is parsed into an OpenPdfBean. When the event
 * has an activity, the PDF is shown either by starting FullPdfActivity or as a PdfPreviewDialog on
 * that activity's fragment manager. A message listener is then registered on the activity, so a
 * later message from the viewer goes back to the page through the success callback and the
 * listener is removed. No result is sent at the time of the call itself.
 */
package com.brilalix.ecs.life.sail.jsapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.brilalix.ecs.life.agreement.bean.OpenPdfBean;
import com.brilalix.ecs.life.agreement.view.FullPdfActivity;
import com.brilalix.sail.common.message.Call;
import com.brilalix.sail.dialog2.PdfPreviewDialog;
import com.brilalix.sail.export.SailHybrid;
import com.brilalix.sail.feature.jsbridge.router.H5Event;
import com.brilalix.sail.util4.Logger2;
import com.google.gson.Gson;

import java.util.Objects;

import strings.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public final class EcsOpenPdfApi extends BaseJsApi {

    @Override
    public void handleEvent(H5Event event) {
        Logger2.INSTANCE.logVerbose(
                StringDecoder.decode(12793),
                StringDecoder.decode(12791) + (event == null ? null : event.getAction()) + StringDecoder.decode(12792) + (event == null ? null : event.getData())
        );
        if (event == null || event.getData() == null) {
            return;
        }
        // Gson maps the raw JSON fields onto OpenPdfBean; an empty URL ends the call with no
        // reply.
        OpenPdfBean openPdfBean = new Gson().fromJson(event.getData(), OpenPdfBean.class);
        // 检查空值
        if (openPdfBean.getUrl().length() == 0) {
            return;
        }
        String isFullScreen = openPdfBean.isFullScreen();
        Activity currentActivity = event.getH5Activity();
        if (currentActivity != null) {
            // isFullScreen is a string, and the flag is true only when it equals one fixed value,
            // so null or any other value counts as not full screen. A false flag starts
            // FullPdfActivity; a true flag opens the dialog.
            boolean fullScreen = Objects.equals(StringDecoder.decode(12794), isFullScreen);
            String dataKey = StringDecoder.decode(12795);
            // Both branches pass the bean under the same key, as an Intent extra or as a
            // serializable Bundle argument, so OpenPdfBean has to be Serializable.
            if (!fullScreen) {
                // 跳转特定的页面
                Intent intent = new Intent(currentActivity, FullPdfActivity.class);
                intent.putExtra(dataKey, openPdfBean);
                currentActivity.startActivity(intent);
            } else {
                // The dialog needs a FragmentActivity's support fragment manager; any other
                // activity shows nothing in this branch.
                if (currentActivity instanceof FragmentActivity) {
                    PdfPreviewDialog dialog = new PdfPreviewDialog();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(dataKey, openPdfBean);
                    dialog.setArguments(bundle);
                    FragmentManager fr = ((FragmentActivity) currentActivity).getSupportFragmentManager();
                    dialog.show(fr);
                }
            }
        }
        // The listener replies only for messages with the expected key, wrapping the value in a
        // one-field JSON object. It calls unRegisterMessage for the activity whatever the key, so
        // the first message of any kind ends the wait.
        Call<String> call = (callbackKey, callbackValue) -> {
            try {
                if (Objects.equals(StringDecoder.decode(1957), callbackKey)) {
                    Logger2.INSTANCE.logInfo(
                            StringDecoder.decode(12789),
                            StringDecoder.decode(12788) + callbackValue
                    );
                    JSONObject resultObj = new JSONObject();
                    resultObj.put(StringDecoder.decode(12790), callbackValue);
                    sendSuccessResultCallback(resultObj.toString());
                }
                SailHybrid.unRegisterMessage(event.getH5Activity());
            } catch (JSONException e) {
                throw sneakyThrow(e);
            }
        };
        // Registration happens even when no viewer was shown, for example when the event has no
        // activity or the activity is not a FragmentActivity.
        SailHybrid.registerMessage(event.getH5Activity(), StringDecoder.decode(1957), call);
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure makes this cast unchecked at runtime, so the JSONException from the listener
        // escapes as-is, without being wrapped.
        throw (T) thrown;
    }
}
