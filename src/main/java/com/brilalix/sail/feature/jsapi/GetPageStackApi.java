/*
 * Describes the app's page stack to a web page as a JSON array of entries, each holding a type and
 * a URL. When SailFragmentManager is not initialized, the pages are the activities in
 * ActivityStack; otherwise they are the fragments in its fragment list. Web containers report
 * their current URL under one type value. Every other page reports the other type and a default
 * URL. The array is wrapped in a one-key object.
 */
package com.brilalix.sail.feature.jsapi;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.brilalix.sail.feature.container.SailWebViewActivity;
import com.brilalix.sail.feature.container.SailWebViewFragment;
import com.brilalix.sail.feature.container.fragment.SailFragmentManager;
import com.brilalix.sail.feature.jsbridge.handler.BaseAsyncJsApiHandler;
import com.brilalix.sail.feature.jsbridge.router.H5Event;
import com.brilalix.sail.activity.ActivityStack;

import java.util.List;

import strings.StringDecoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetPageStackApi extends BaseAsyncJsApiHandler {

    private static final String KEY_URL = null;

    private static final String KEY_TYPE = null;

    private static final String KEY_PAGES = null;

    private static final String VALUE_H5 = null;

    private static final String VALUE_NATIVE = null;

    static {
        // Fills the null key and value constants above; the handlers below decode their strings
        // inline instead.
        StringDecoder.initFields(GetPageStackApi.class, 179);
    }


    /**
     * 获取页面堆栈
     */
    @Override
    public void handleEvent(H5Event event) throws Exception {
        // Whether the fragment manager is initialized decides which page model is reported.
        if (!SailFragmentManager.getInstance().isInitialized()) {
            handleEventOnActivityMode(event);
        } else {
            handleEventOnFragmentMode(event);
        }
    }

    private void handleEventOnActivityMode(H5Event event) throws Exception {
        List<Activity> activityStack = ActivityStack.activities;
        JSONArray pagesArray = new JSONArray();
        // Entries follow the order of ActivityStack.activities, one per activity.
        for (Activity activity : activityStack) {
            JSONObject pageJson = new JSONObject();
            String defaultUrl = StringDecoder.decode(17310);
            String urlKey = StringDecoder.decode(17311);
            String typeKey = StringDecoder.decode(17312);
            if (activity instanceof SailWebViewActivity) {
                // A web container whose page has no URL yet reports the default URL instead of
                // null.
                String url = ((SailWebViewActivity) activity).getWebView().getUrl();
                pageJson.put(typeKey, StringDecoder.decode(17313));
                pageJson.put(urlKey, url != null ? url : defaultUrl);
            } else {
                pageJson.put(typeKey, StringDecoder.decode(17314));
                pageJson.put(urlKey, defaultUrl);
            }
            pagesArray.put(pageJson);
        }
        JSONObject result = new JSONObject();
        result.put(StringDecoder.decode(17315), pagesArray);
        sendSuccessResultCallback(result.toString());
    }

    private void handleEventOnFragmentMode(H5Event event) throws Exception {
        String defaultUrl = StringDecoder.decode(17316);
        // Fragment mode needs a FragmentActivity; otherwise the request fails with the default URL
        // as its extra value.
        if (!(event.getH5Activity() instanceof FragmentActivity)) {
            sendFailResultCallback(StringDecoder.decode(17317), StringDecoder.decode(17318), defaultUrl);
            return;
        }
        List<Fragment> fragments = SailFragmentManager.getInstance().getFragmentList();
        JSONArray pagesArray = new JSONArray();
        // An empty fragment list still succeeds, with an empty pages array.
        if (fragments.size() > 0) {
            for (int i = 0; i < fragments.size(); i++) {
                JSONObject pageJson = new JSONObject();
                Fragment fragment = fragments.get(i);
                String urlKey = StringDecoder.decode(17319);
                String typeKey = StringDecoder.decode(17320);
                // Fragments are classified the same way as activities, with SailWebViewFragment as
                // the web container.
                if (fragment instanceof SailWebViewFragment) {
                    String url = ((SailWebViewFragment) fragment).getSailWebView().getUrl();
                    pageJson.put(typeKey, StringDecoder.decode(17321));
                    pageJson.put(urlKey, url != null ? url : defaultUrl);
                } else {
                    pageJson.put(typeKey, StringDecoder.decode(17322));
                    pageJson.put(urlKey, defaultUrl);
                }
                pagesArray.put(pageJson);
            }
        }
        JSONObject result = new JSONObject();
        result.put(StringDecoder.decode(17323), pagesArray);
        sendSuccessResultCallback(result.toString());
    }


}
