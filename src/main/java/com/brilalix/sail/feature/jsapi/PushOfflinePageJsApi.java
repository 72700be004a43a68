/*
 * Handles a JS bridge call that opens an offline module page. The event data is parsed into
 * OfflinePageBean, whose checkParam requires a module id and a page name. Optional nested param
 * text is parsed into a PushParam that supplies the title bar, back key, animation, preload,
 * secure screen, pass-through and progress bar settings, and all of these go into one SailRequest.
 * When the event has an activity, the page starts at once and success is reported. Otherwise, for
 * a SailWebView, the start is queued on that view so it runs once an activity is handed to it.
 */
package com.brilalix.sail.feature.jsapi;

import android.app.Activity;
import android.text.TextUtils;

import com.brilalix.sail.provider.PushTitleBarProvider;
import com.brilalix.sail.export.SailHybrid;
import com.brilalix.sail.feature.container.SailRequest;
import com.brilalix.sail.feature.container.SailWebView;
import com.brilalix.sail.feature.container.provider.ProgressBarProvider;
import com.brilalix.sail.feature.jsapi.bean.BasePageBean;
import com.brilalix.sail.feature.jsapi.bean.CloseControl;
import com.brilalix.sail.feature.jsapi.bean.PushParam;
import com.brilalix.sail.feature.jsbridge.handler.BaseAsyncJsApiHandler;
import com.brilalix.sail.feature.jsbridge.router.H5Event;
import com.brilalix.sail.util.Logger2;
import com.brilalix.sail.util.StringUtils;

import decoder.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * push一个离线页面
 */
public class PushOfflinePageJsApi extends BaseAsyncJsApiHandler {
    /**
     * offline push 接口数据
     */
    public static class OfflinePageBean extends BasePageBean {
        String groupId;
        String moduleId;
        String pageName;
        String param;

        @Override
        public void checkParam() throws ParamCheckException {
            // Module id and page name must both be non-empty, while group id and param may be
            // empty. After these checks, the inherited close-control check runs.
            if (TextUtils.isEmpty(moduleId) || TextUtils.isEmpty(pageName)) {
                throw new ParamCheckException(StringDecoder.decode(2751));
            }
            checkCloseControl();
        }

        @Override
        public void realParse(JSONObject jsonObject) throws JSONException, ParamCheckException {
            // optString returns an empty string for an absent key, so missing fields become empty
            // rather than null, which is what the isEmpty tests in checkParam detect.
            groupId = jsonObject.optString(StringDecoder.decode(2752));
            moduleId = jsonObject.optString(StringDecoder.decode(2753));
            pageName = jsonObject.optString(StringDecoder.decode(2754));
            // The close-control object is optional. When it is absent or is not a JSON object,
            // closeControl keeps its inherited value.
            JSONObject jsonObject1 = jsonObject.optJSONObject(StringDecoder.decode(2755));
            if (jsonObject1 != null) {
                closeControl = CloseControl.parse(jsonObject1);
            }
            // param is kept as raw JSON text and is only parsed into a PushParam later, in
            // handleEvent.
            param = jsonObject.optString(StringDecoder.decode(2756));
        }
    }

    @Override
    public void handleEvent(H5Event event) throws Exception {
        OfflinePageBean pageBean = fromJsonString(event.getData(), OfflinePageBean.class);
        // These are the defaults when no param is given: the physical back key is allowed,
        // animation and secure screen stay null (unset), preload is off, and there is no title bar
        // or progress bar provider.
        boolean forbiddenPhysicalBack = false;
        Boolean withTransitionAnimation = null;
        String animationName = null;
        Boolean enablePreLoad = false;
        PushTitleBarProvider pushTitleBarProvider = null;
        Boolean isSecureScreen = null;
        JSONObject passThrough = null;
        ProgressBarProvider progressBarProvider = null;
        // An empty param skips every customization below, so the request is built from the bean
        // fields and the defaults above.
        if (!TextUtils.isEmpty(pageBean.param)) {
            final PushParam param = fromJsonString(pageBean.param, PushParam.class);
            pushTitleBarProvider = new PushTitleBarProvider(param);
            // backGestureEnabled is mapped through StringUtils.equalsSecondValue, and a true
            // result forbids the hardware back key.
            forbiddenPhysicalBack = StringUtils.equalsSecondValue(param.backGestureEnabled);
            if(!TextUtils.isEmpty(param.withTransitionAnimation)){
                String animation = param.withTransitionAnimation;
                // Animation is enabled unless the value equals a decoded constant, so any other
                // non-empty value turns it on. An empty value leaves the flag null.
                withTransitionAnimation = !( StringDecoder.decode(1006)
                        .equals(animation));
            }
            if(!TextUtils.isEmpty(param.enablePreLoad)){
                String mEnablePreLoad = param.enablePreLoad;
                // Preload is true only when the value equals a decoded constant. Any other
                // non-empty value sets it to false explicitly.
                enablePreLoad = StringDecoder.decode(1007)
                        .equals(mEnablePreLoad);
            }
            isSecureScreen = param.isSecureScreen;
            animationName = param.animationName;
            passThrough = param.passThrough;
            // The provider reads param each time it is called. The progress bar is shown unless
            // isShowProgressBar equals a decoded constant, which includes the case where that
            // field is null, because equals(null) returns false.
            progressBarProvider = new ProgressBarProvider() {
                @Override
                public boolean isShowProgressBar() {
                    return ! (StringDecoder.decode(2834)
                            .equals(param.isShowProgressBar));
                }

                @Override
                public String progressBarColor() {
                    return param.progressBarColor;
                }
            };
        }
        // The current WebView URL is stored as the previous page URL, so this line needs
        // event.getWebView() to be non-null. sailRequest is final so the deferred runnable below
        // can capture it.
        final SailRequest sailRequest = new SailRequest.Builder().withOfflineGroupId(pageBean.groupId).withOfflineModuleId(pageBean.moduleId).withOfflinePageName(pageBean.pageName)
                .withCloseMethod(pageBean.closeControl).withSecureScreen(isSecureScreen)
                .withTransitionAnimation(withTransitionAnimation)
                .withAnimationName(animationName)
                .withTitleBarProvider(pushTitleBarProvider)
                .withProgressBarProvider(progressBarProvider)
                .setForbiddenPhysicalBack(forbiddenPhysicalBack)
                .withPrePageUrl(event.getWebView().getUrl())
                .withEnablePreLoad(enablePreLoad)
                .withPassThrough(passThrough)
                .build();

        // With an activity available, the page starts immediately and the success callback is sent
        // in the same call.
        if (event.getH5Activity() != null) {
            SailHybrid.startOffLinePage(event.getH5Activity(), sailRequest);
            sendSuccessResultCallback(StringDecoder.decode(1008));
        } else if (event.getWebView() != null && event.getWebView() instanceof SailWebView) {
            // Without an activity, the start is deferred: the runnable is appended to the
            // SailWebView's cached list, and its runOnActivity starts the page and sends success
            // only when it is given a non-null activity. If the view is not a SailWebView, nothing
            // starts and no callback is sent.
            BaseAsyncJsApiHandler.CacheDelayJsapiRunnable runnable = new BaseAsyncJsApiHandler.CacheDelayJsapiRunnable() {
                @Override
                public void runOnActivity(Activity activity) {
                    Logger2.logDebug(StringDecoder.decode(2822), StringDecoder.decode(2821) + sailRequest);
                    if (activity != null && sailRequest != null) {
                        SailHybrid.startOffLinePage(activity, sailRequest);
                        sendSuccessResultCallback(StringDecoder.decode(2823));
                    }
                }
            };
            ((SailWebView) event.getWebView()).getCacheDelayJsapiRunnables().add(runnable);
        }
    }
}
