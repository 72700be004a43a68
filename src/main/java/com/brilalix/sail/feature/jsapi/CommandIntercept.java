/*
 * Serves bridge calls from web pages that change native chrome. Title-bar requests are forwarded
 * to a SailWebTitleBar. handleBridgeRequest shows or hides a coloured mask that reports taps,
 * covering the screen strip above the web view. The mask lives in the shared popupWindow field:
 * showPopup replaces any mask already showing, while dismissPopup and dismissPopupDelayed remove
 * it, the latter fading it out first. When the page passed a callback, each handler that finishes
 * records a stat event and then answers through JsScriptEvaluator.
 */
package com.brilalix.sail.feature.jsapi;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.brilalix.sail.jsapi2.JsScriptEvaluator;
import com.brilalix.sail.jscallback.JsCallbackDispatcher;
import com.brilalix.sail.base.ui.titlebar.SailWebTitleBar;
import com.brilalix.sail.common.st.Stater;
import com.brilalix.sail.feature.jsbridge.param.JsApiParam;
import com.brilalix.sail.stat.ResultEvent;
import com.brilalix.sail.stat.StatEvent;
import com.brilalix.sail.util.ColorUtils;

import strings.StringDecoder;

import org.json.JSONObject;

/**
 * 命令处理类
 */
public class CommandIntercept {
    /**
     * The mask currently or last shown; null before the first show and after dismissPopup.
     * dismissPopupDelayed dismisses the window but leaves this reference set, so code here checks
     * isShowing as well as null.
     */
    PopupWindow popupWindow;


    /**
     * 发送内部命令
     */
    public void sendCommand(WebView titlebarWebView, SailWebTitleBar sailWebTitleBar, JsApiParam paramsData) {
        // The title bar is updated first, so the callback below fires only after the bar has
        // changed. A page without a callback gets no reply and no stat event.
        sailWebTitleBar.loadFromJson(paramsData.getData());
        if (paramsData.getCallBack() != null) {
            Stater.getInstance().report(new StatEvent(StringDecoder.decode(6961), StringDecoder.decode(6962)));
            JsScriptEvaluator.dispatchToJs(titlebarWebView, paramsData.getCallBack(), StringDecoder.decode(6964), StringDecoder.decode(6963), null);
        }

    }

    /**
     * Reads a status flag, colour, alpha and animation time from the payload. A missing status key
     * is answered with errCode. Status true builds and shows a mask; status false fades out any
     * current one. Any exception, such as malformed JSON or a colour string that Color.parseColor
     * rejects, dismisses the mask at once and returns the exception message. Only the two normal
     * branches fall through to the success reply.
     */
    public void handleBridgeRequest(Activity activity, WebView webView, JsApiParam paramsData) {
        String defaultColor = StringDecoder.decode(6950);
        String missingStatusMsg = StringDecoder.decode(6951);
        String errCode = StringDecoder.decode(6952);
        String key_status = StringDecoder.decode(6953);
        String jsMethod = StringDecoder.decode(6954);
        String jsInterface = StringDecoder.decode(6955);
        try {
            // get data from js
            String data = paramsData.getData();
            JSONObject jsonObject = new JSONObject(data);
            // The key itself must be present; the true default given to optBoolean below only
            // applies to a present value that can't be read as a boolean.
            if (!jsonObject.has(key_status)) {
                if (paramsData.getCallBack() != null) {
                    Stater.getInstance().report(new ResultEvent(jsInterface, jsMethod, errCode, missingStatusMsg));
                    JsScriptEvaluator.dispatchToJs(webView, paramsData.getCallBack(), errCode, missingStatusMsg, null);
                }
                return;
            }
            // get status
            boolean status = jsonObject.optBoolean(key_status, true);
            // get color
            String color = jsonObject.optString(StringDecoder.decode(6956), defaultColor);
            // get alpha
            float alpha = (float) jsonObject.optDouble(StringDecoder.decode(6957), 1.0);
            // Out-of-range alpha falls back to fully opaque rather than to the nearest bound: 1.5
            // and -0.2 both become 1.
            if (alpha > 1 || alpha < 0) {
                alpha = 1;
            }
            // get anim time
            int animMilliSeconds = jsonObject.optInt(StringDecoder.decode(6958), 0);
            // A missing or non-positive animation time means no fade: the mask appears at full
            // opacity, or in the else branch is dismissed at once.
            if (status) {
                // final color
                int resultColor = ColorUtils.withAlpha(Color.parseColor(color), alpha);
                // get view heigh
                int[] location = new int[2];
                // The popup is placed at the screen origin, so the web view's top edge on screen
                // becomes the mask height. A web view starting at y = 240 gets a 240-pixel mask
                // covering everything above it.
                webView.getLocationOnScreen(location);
                int yTop = location[1];
                View popupView = new View(activity);
                // Taps on the mask are sent to the page as a JS callback.
                popupView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JsCallbackDispatcher.sendCallback(webView, StringDecoder.decode(322), StringDecoder.decode(323));
                    }
                });
                popupView.setBackgroundColor(resultColor);
                showPopup(activity, popupView, yTop, animMilliSeconds);
            } else {
                // not show, dismiss popup
                dismissPopupDelayed(animMilliSeconds);
            }

        } catch (Exception exp) {
            // error case
            dismissPopupDelayed(0);
            // Errors are recorded and answered only when the page passed a callback; the message
            // comes from the exception and may be null.
            if (paramsData.getCallBack() != null) {
                Stater.getInstance().report(new ResultEvent(jsInterface, jsMethod, StringDecoder.decode(6960), exp.getMessage()));
                JsScriptEvaluator.dispatchToJs(webView, paramsData.getCallBack(), StringDecoder.decode(6960), exp.getMessage(), null);
            }
            return;
        }

        // dispatch good message to js

        if (paramsData.getCallBack() != null) {
            Stater.getInstance().report(new StatEvent(jsInterface, jsMethod));
            // The success answer reuses the defaultColor string as its message.
            JsScriptEvaluator.dispatchToJs(webView, paramsData.getCallBack(), StringDecoder.decode(6959), defaultColor, null);
        }
    }

    /**
     * Immediate removal that also clears the field, so a later dismissPopupDelayed finds nothing
     * to fade.
     */
    public void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    // deleay ms
    public void dismissPopupDelayed(int delay) {
        // A non-positive delay dismisses at once. Otherwise the content view's property is
        // animated from 1 to 0 over delay milliseconds, and the window is dismissed when the
        // animation ends or is cancelled.
        if (popupWindow != null && popupWindow.isShowing()) {
            if (delay <= 0) {
                popupWindow.dismiss();
            } else {
                final PopupWindow fadingWindow = popupWindow;
                ObjectAnimator animator = ObjectAnimator.ofFloat(popupWindow.getContentView(), StringDecoder.decode(6949), 1f, 0f).setDuration(delay);
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Only the mask that faded goes; one shown again meanwhile stays.
                        if (fadingWindow.isShowing()) {
                            fadingWindow.dismiss();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        // A cancelled fade still removes the mask, so it isn't left partly faded
                        // on screen.
                        if (fadingWindow.isShowing()) {
                            fadingWindow.dismiss();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                animator.setInterpolator(new LinearInterpolator());
                animator.start();

            }
        }
    }

    /**
     * Replaces any showing mask with a new popup of full width and maskHeight pixels at the
     * top-left of the decor view. The popup is not focusable, so key input stays with the
     * activity. Clipping is disabled so the window isn't held inside the screen's usable bounds.
     * With a positive time the content view's property is animated from 0 to 1.
     */
    private void showPopup(Activity activity, View contentView, int maskHeight, int animMilliSec) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, maskHeight, false);
        popupWindow.setClippingEnabled(false);
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
        if (animMilliSec > 0) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(contentView, StringDecoder.decode(6948), 0f, 1f).setDuration(animMilliSec);
            animator.setInterpolator(new LinearInterpolator());
            animator.start();
        }
    }

    /**
     * Each title-bar setter from here on hands the raw parameters to the single SailWebTitleBar
     * method it calls; any parsing or checking is done by the title bar.
     */
    public void setTitleBarLeft(SailWebTitleBar sailWebTitleBar, JsApiParam paramsData) {
        sailWebTitleBar.hideTitleBar(paramsData);
    }

    public void setTitleBarRight(SailWebTitleBar sailWebTitleBar, JsApiParam paramsData) {
        sailWebTitleBar.setLeftButtons(paramsData);
    }

    public void setTitleBarCenter(SailWebTitleBar sailWebTitleBar, JsApiParam paramsData) {
        sailWebTitleBar.setRightButtons(paramsData);
    }

    public void setTitleBarBackground(SailWebTitleBar sailWebTitleBar, JsApiParam paramsData) {
        sailWebTitleBar.setBackgroundStyle(paramsData);
    }

    public void setTitleBarTitle(SailWebTitleBar sailWebTitleBar, JsApiParam paramsData) {
        sailWebTitleBar.setTitle(paramsData);
    }


    public void setTitleBarVisibility(SailWebTitleBar sailWebTitleBar, JsApiParam paramsData) {
        sailWebTitleBar.showTitleBar(paramsData);
    }
}
