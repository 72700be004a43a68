/*
 * Handles a generic push call that opens either an online URL or an offline module page, chosen by
 * the isOnline flag that RouterBean parses. PushRouterBean adds a transition-animation field, plus
 * a check that requires a URL for online pages, or a module id and page name for offline ones.
 * handleEvent builds an optional title bar from the header params, derives the animation flag and
 * the back-key rule, starts the matching page type, and then reports success with a null payload.
 */
package com.brilalix.sail.feature.jsapi;

import android.text.TextUtils;

import com.brilalix.sail.provider.PushTitleBarProvider;
import com.brilalix.sail.export.SailHybrid;
import com.brilalix.sail.feature.container.SailRequest;
import com.brilalix.sail.feature.jsapi.bean.RouterBean;
import com.brilalix.sail.feature.jsbridge.handler.BaseAsyncJsApiHandler;
import com.brilalix.sail.feature.jsbridge.router.H5Event;
import com.brilalix.sail.util.StringUtils;

import decoder.StringDecoder;

import org.json.JSONObject;

/**
 * Push一个页面
 */
public class PushPageApi extends BaseAsyncJsApiHandler {

    /**
     * Push打开一个页面 数据bean
     */
    public static class PushRouterBean extends RouterBean {
        String withTransitionAnimation;

        @Override
        public void checkParam() throws ParamCheckException {
            // The parent's checks run first, and the branch on isOnline then adds the required
            // fields for each page type.
            super.checkParam();
            if (isOnline) {
                if (TextUtils.isEmpty(mUrl)) {
                    throw new ParamCheckException(
                            StringDecoder.decode(19831));
                }
            } else {
                if (TextUtils.isEmpty(mModuleId) || TextUtils.isEmpty(mPageName)) {
                    throw new ParamCheckException(
                            StringDecoder.decode(19832));
                }
            }

        }

        @Override
        public void realParse(JSONObject jsonObject) {
            super.realParse(jsonObject);
            withTransitionAnimation = jsonObject.optString(StringDecoder.decode(19833));
        }
    }

    /**
     * 返回键控制bean
     */
    public static class BackGestureData extends JsonBean {
        String enabled;

        @Override
        public void realParse(JSONObject jsonObject) {
            // When the key is absent, a decoded default value is used instead of an empty string.
            enabled = jsonObject.optString(StringDecoder.decode(1845), StringDecoder.decode(1846));
        }
    }

    /**
     * Returns true only when the gesture text parses and its enabled value passes
     * StringUtils.equalsSecondValue. Input that is malformed or does not parse falls back to
     * false, which leaves the back key allowed.
     */
    private boolean isForbiddenPhysicalBack(String gesture) {
        BackGestureData backGestureData = null;
        try { // 不按协议传入时会有异常
            backGestureData = fromJsonString(gesture, BackGestureData.class);
        } catch (Exception e) {
        }
        if (backGestureData != null) {
            return StringUtils.equalsSecondValue(backGestureData.enabled);
        }
        return false;
    }

    @Override
    public void handleEvent(H5Event event) throws Exception {
        PushRouterBean bean = fromJsonString(event.getData(), PushRouterBean.class);
        // A null bean ends the call without sending any callback.
        if (bean == null) {
            return;
        }
        PushTitleBarProvider pushTitleBarProvider = null;
        Boolean withTransitionAnimation = null;
        if(!TextUtils.isEmpty(bean.getHeaderParams())){
            pushTitleBarProvider = new PushTitleBarProvider(bean.getHeaderParams());
        }
        if(!TextUtils.isEmpty(bean.withTransitionAnimation)){
            String animation = bean.withTransitionAnimation;
            // Animation is on unless the value equals a decoded constant. When the field is empty,
            // the flag stays null.
            withTransitionAnimation = !( StringDecoder.decode(4265).equals(animation));
        }
        // The offline branch also requires a non-empty page name. An offline bean without one
        // starts no page, but still reaches the success callback below.
        if (!bean.isOnline() && !TextUtils.isEmpty(bean.getPageName())) {
            SailRequest sailRequest = new SailRequest.Builder().withOfflineGroupId(bean.getGroupId()).withOfflineModuleId(bean.getModuleId())
                    .withOfflinePageName(bean.getPageName())
                    .setForbiddenPhysicalBack(isForbiddenPhysicalBack(bean.getGesture()))
                    .withTransitionAnimation(withTransitionAnimation)
                    .withTitleBarProvider(pushTitleBarProvider)
                    .build();
            SailHybrid.startOffLinePage(event.getH5Activity(), sailRequest);
        } else if (bean.isOnline()) {
            SailRequest sailRequest = new SailRequest.Builder().withUrl(bean.getUrl())
                    .setForbiddenPhysicalBack(isForbiddenPhysicalBack(bean.getGesture()))
                    .withTitleBarProvider(pushTitleBarProvider)
                    .withTransitionAnimation(withTransitionAnimation)
                    .build();
            SailHybrid.startOnLinePage(event.getH5Activity(), sailRequest);
        }
        // Success is reported whichever branch ran, including when neither of them started a page.
        sendSuccessResultCallback(null);
    }
}
