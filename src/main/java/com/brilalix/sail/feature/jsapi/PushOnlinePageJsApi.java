/*
 * Handles a JS bridge call that opens an online page by URL. OnlinePageBean reads the url, the raw
 * param text, a transition-animation field and an optional close control, and its checkParam
 * requires a non-empty url. handleEvent turns a non-empty param into a PushParam, from which it
 * derives the title bar, back key, animation, preload, secure screen, pass-through and progress
 * bar settings. It then builds a SailRequest around the URL, starts it on the event's activity and
 * reports success.
 */
package com.brilalix.sail.feature.jsapi;

import android.text.TextUtils;

import com.brilalix.sail.provider.PushTitleBarProvider;
import com.brilalix.sail.export.SailHybrid;
import com.brilalix.sail.feature.container.SailRequest;
import com.brilalix.sail.feature.container.provider.ProgressBarProvider;
import com.brilalix.sail.feature.jsapi.bean.BasePageBean;
import com.brilalix.sail.feature.jsapi.bean.CloseControl;
import com.brilalix.sail.feature.jsapi.bean.PushParam;
import com.brilalix.sail.feature.jsbridge.handler.BaseAsyncJsApiHandler;
import com.brilalix.sail.feature.jsbridge.router.H5Event;
import com.brilalix.sail.util.StringUtils;

import decoder.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * push一个在线页面
 */
public class PushOnlinePageJsApi extends BaseAsyncJsApiHandler {

    /**
     * 在线接口数据
     */
    public static class OnlinePageBean extends BasePageBean {
        String url;
        String param;
        String withTransitionAnimation;

        @Override
        public void checkParam() throws ParamCheckException {
            // The url is the only required field; an empty or absent one fails the call before any
            // page is opened. After that, the inherited close-control check runs.
            if (TextUtils.isEmpty(url)) {
                throw new ParamCheckException(StringDecoder.decode(18240));
            }
            checkCloseControl();
        }

        @Override
        public void realParse(JSONObject jsonObject) throws JSONException, ParamCheckException {
            // Absent keys come back as empty strings from optString, so the isEmpty checks treat
            // missing and empty values the same way.
            url = jsonObject.optString(StringDecoder.decode(18241));
            param = jsonObject.optString(StringDecoder.decode(18242));
            withTransitionAnimation = jsonObject.optString(StringDecoder.decode(18243));
            JSONObject jsonObject1 = jsonObject.optJSONObject(StringDecoder.decode(18244));
            if (jsonObject1 != null) {
                closeControl = CloseControl.parse(jsonObject1);
            }
        }
    }

    @Override
    public void handleEvent(H5Event event) throws Exception {
        OnlinePageBean pageBean = fromJsonString(event.getData(), OnlinePageBean.class);
        boolean forbiddenPhysicalBack = false;
        Boolean withTransitionAnimation = null;
        String animationName = null;
        Boolean enablePreLoad = false;
        PushTitleBarProvider pushTitleBarProvider = null;
        JSONObject passThrough = null;
        Boolean isSecureScreen = null;
        ProgressBarProvider progressBarProvider = null;
        // Without param text, the request uses the defaults declared above: back allowed,
        // animation, secure screen and pass-through unset, preload false, and no providers.
        if (!TextUtils.isEmpty(pageBean.param)) {
            final PushParam param = fromJsonString(pageBean.param, PushParam.class);
            pushTitleBarProvider = new PushTitleBarProvider(param);
            forbiddenPhysicalBack = StringUtils.equalsSecondValue(param.backGestureEnabled);
            if(!TextUtils.isEmpty(param.withTransitionAnimation)){
                String animation = param.withTransitionAnimation;
                // Animation is on for any non-empty value except one decoded constant. An empty
                // value leaves the flag null.
                withTransitionAnimation = !( StringDecoder.decode(18697)
                        .equals(animation));
            }
            if(!TextUtils.isEmpty(param.enablePreLoad)){
                String mEnablePreLoad = param.enablePreLoad;
                // Preload becomes true only on an exact match with a decoded constant; any other
                // non-empty value yields false.
                enablePreLoad = StringDecoder.decode(18698)
                        .equals(mEnablePreLoad);
            }
            animationName = param.animationName;
            passThrough = param.passThrough;
            isSecureScreen = param.isSecureScreen;
            // The anonymous provider keeps a reference to param, so its values are read when the
            // container asks for them. The bar is hidden only when isShowProgressBar equals a
            // decoded constant.
            progressBarProvider = new ProgressBarProvider() {
                @Override
                public boolean isShowProgressBar() {
                    return ! (StringDecoder.decode(10602)
                            .equals(param.isShowProgressBar));
                }

                @Override
                public String progressBarColor() {
                    return param.progressBarColor;
                }
            };
        }
        // The previous page URL is read from event.getWebView(), so the event must carry a WebView
        // here.
        final SailRequest sailRequest = new SailRequest.Builder().withUrl(pageBean.url).withTitleBarProvider(pushTitleBarProvider)
                .withCloseMethod(pageBean.closeControl)
                .withSecureScreen(isSecureScreen)
                .withTransitionAnimation(withTransitionAnimation)
                .withProgressBarProvider(progressBarProvider)
                .setForbiddenPhysicalBack(forbiddenPhysicalBack)
                .withAnimationName(animationName)
                .withPrePageUrl(event.getWebView().getUrl())
                .withEnablePreLoad(enablePreLoad)
                .withPassThrough(passThrough)
                .build();

        // There is no deferred path in this handler: the page is started with whatever
        // event.getH5Activity() returns, and success is sent right after.
        SailHybrid.startOnLinePage(event.getH5Activity(), sailRequest);

        sendSuccessResultCallback(StringDecoder.decode(18699));

    }
}
