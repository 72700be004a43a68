/*
 * Base for JS API handlers that route between pages. handleEvent parses a RouterBean from the
 * event data and picks a target. It passes that target to the subclass's iteratorUrl, or passes a
 * count to iteratorCount. It then sends one success or failure callback, based on the code
 * returned.
 */
package com.brilalix.sail.feature.jsapi;

import android.app.Activity;
import android.text.TextUtils;

import com.brilalix.sail.activity.ActivityStack;
import com.brilalix.sail.base.util.SailUrlParseUtil;
import com.brilalix.sail.feature.jsapi.bean.RouterBean;
import com.brilalix.sail.feature.jsbridge.handler.BaseAsyncJsApiHandler;
import com.brilalix.sail.feature.jsbridge.router.H5Event;
import com.brilalix.sail.util.PathUtils;

import java.util.List;

import strings.StringDecoder;

public abstract class AbsPageRoutingApi extends BaseAsyncJsApiHandler {

    protected static final int ERROR_CODE = -1;
    protected static final int SUCCESS_CODE = 0;
    /**
     * Pass-through value from the latest request; it is set before the subclass methods run, so
     * they can read it.
     */
    protected String mPassThrough;
    private SailUrlParseUtil.UrlUnit mMatchUrlParseModel;

    private static final String TAG = null;

    static {
        StringDecoder.initFields(AbsPageRoutingApi.class, 133);
    }

    @Override
    public void handleEvent(H5Event event) throws Exception {
        // When parsing yields null, the handler ends without sending any callback.
        RouterBean jsonBean = fromJsonString(event.getData(), RouterBean.class);
        if (jsonBean != null) {
            mPassThrough = jsonBean.getPassThrough();
            String url = null;
            boolean isPage = false;
            // A page name together with a module id takes precedence over url. The target becomes
            // the path PathUtils builds from group, module and page, and isPage tells the subclass
            // which kind of target it got.
            if (!TextUtils.isEmpty(jsonBean.getPageName()) && !TextUtils.isEmpty(jsonBean.getModuleId())) {
                String path = PathUtils.buildPath(jsonBean.getGroupId(), jsonBean.getModuleId(), jsonBean.getPageName());
                url = path;
                isPage = true;
            } else if (!TextUtils.isEmpty(jsonBean.getUrl())) {
                url = jsonBean.getUrl();
            }
            int errorCode;
            if (!TextUtils.isEmpty(url)) {
                errorCode = iteratorUrl(isPage, event, url, jsonBean);
            } else {
                // With neither a page nor a url, the request's count is handed on instead.
                errorCode = iteratorCount(event, jsonBean.getCount());
            }
            // Any code other than SUCCESS_CODE (0), for example ERROR_CODE (-1), produces the
            // failure callback.
            if (errorCode != SUCCESS_CODE) {
                sendFailResultCallback(StringDecoder.decode(3737), StringDecoder.decode(3738), null);
            } else {
                sendSuccessResultCallback(null);
            }
        }
    }

    /**
     * Returns the ActivityStack.activities list object itself, so any change made to the result
     * changes that shared list.
     */
    public List<Activity> getActivityList() {
        List<Activity> list_activity = ActivityStack.activities;
        return list_activity;
    }

    public abstract int iteratorUrl(boolean isPage, H5Event event, String pageUrl, RouterBean jsonBean);

    public abstract int iteratorCount(H5Event event, int count);
}
