package com.brilalix.sail.feature.jsapi;

import android.app.Activity;

import com.brilalix.sail.feature.container.SailWebViewActivity;
import com.brilalix.sail.feature.jsapi.bean.RouterBean;
import com.brilalix.sail.feature.jsbridge.router.H5Event;
import com.brilalix.sail.feature.offline.PushPageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Closes pages: back to the page with the given url, or the given number of top pages.
 */
public class PopPageApi extends AbsPageRoutingApi {

    @Override
    public int iteratorUrl(boolean isPage, H5Event event, String pageUrl, RouterBean jsonBean) {
        List<Activity> list = new ArrayList<>(getActivityList());
        for (int i = list.size() - 1; i >= 0; i--) {
            Activity activity = list.get(i);
            if (activity instanceof SailWebViewActivity
                    && PushPageUtil.matchesUrl(((SailWebViewActivity) activity).getWebView().getUrl(), pageUrl)) {
                finishAbove(list, i);
                return SUCCESS_CODE;
            }
        }
        return ERROR_CODE;
    }

    @Override
    public int iteratorCount(H5Event event, int count) {
        List<Activity> list = new ArrayList<>(getActivityList());
        int keep = list.size() - Math.max(count, 1);
        if (keep < 0) {
            return ERROR_CODE;
        }
        finishAbove(list, keep - 1);
        return SUCCESS_CODE;
    }

    private static void finishAbove(List<Activity> list, int index) {
        for (int i = list.size() - 1; i > index; i--) {
            list.get(i).finish();
        }
    }
}
