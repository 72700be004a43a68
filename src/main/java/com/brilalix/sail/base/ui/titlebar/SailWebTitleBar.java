/*
 * A title bar view that sits above a WebView and is configured in two ways: all at once from a
 * JSON description parsed into a TitleBarEntity, or piece by piece through JsApiParam calls. Each
 * JsApiParam call records a stat event and reports success or failure to the page's callback. bind
 * must run first. It stores the activity, page and WebView that click handling and every
 * JavaScript dispatch use, and it registers this object as listener on both button views. A
 * left-button click either walks the WebView history back, closes the page through webPage, or
 * forwards the button's param to JavaScript.
 */
package com.brilalix.sail.base.ui.titlebar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;

import com.brilalix.sail.base.ui.titlebar.view.LeftButtonView;
import com.brilalix.sail.base.ui.titlebar.view.RightButtonView;
import com.brilalix.sail.common.st.Stater;
import com.brilalix.sail.feature.container.SailWebPage;
import com.brilalix.sail.feature.jsbridge.param.JsApiParam;
import com.brilalix.sail.logger.log.Logger;
import com.brilalix.sail.stat.ResultEvent;
import com.brilalix.sail.stat.StatEvent;
import com.brilalix.sail.util.ColorUtils;
import com.brilalix.sail.jsapi2.JsScriptEvaluator;

import decoder.StringDecoder;

import org.json.JSONException;

public class SailWebTitleBar
        extends SailTitleBar
        implements LeftButtonView.OnLeftButtonsClickListener, RightButtonView.OnRightButtonsClickListener {
    /**
     * Set only by bind. It is the target of every JsScriptEvaluator dispatch and of back
     * navigation, so calls made before bind pass null there.
     */
    protected WebView webView;
    public SailWebTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    /**
     * Besides storing references, it resets both button groups and the center view, so rebinding
     * discards whatever the previous page configured.
     */
    public void bind(Activity activity,SailWebPage webPage, WebView webView) {
        this.activity=activity;
        this.webPage = webPage;
        this.webView = webView;
        this.leftButtonView.setOnLeftButtonsClickListener(this);
        this.rightButtonView.setOnRightButtonsClickListener(this);
        this.leftButtonView.reset();
        this.rightButtonView.clearButtons();
        this.centerView.reset();
    }

    /**
     * fromJson always returns an entity. Any exception from applying it, such as a rejected color,
     * is swallowed, and the steps that already ran stay in effect.
     */
    public void loadFromJson(String json){
        TitleBarEntity entity=TitleBarEntity.fromJson(json);
        try {
            applyEntity(entity);
        }catch (Exception ex){

        }
    }



    /**
     * Only empty or null fields get fixed defaults, written into the caller's entity in place
     * before it is applied. Both button texts share the same default value.
     */
    public void applyWithDefaults(TitleBarEntity entity){
        if(entity==null){
            return;
        }
        if(TextUtils.isEmpty(entity.backgroundColor)){
            entity.backgroundColor= StringDecoder.decode(9933);
        }
        if(TextUtils.isEmpty(entity.titleColor)){
            entity.titleColor=StringDecoder.decode(9934);
        }
        if(TextUtils.isEmpty(entity.leftButtonText)){
            entity.leftButtonText=StringDecoder.decode(9935);
        }
        if(TextUtils.isEmpty(entity.rightButtonText)){
            entity.rightButtonText=StringDecoder.decode(9935);
        }
        if(entity.rightButton==null){
            entity.rightButton=new ButtonEntity(StringDecoder.decode(9938), StringDecoder.decode(9939), StringDecoder.decode(9940), StringDecoder.decode(9936), StringDecoder.decode(9937));
        }
        if(entity.leftButton==null){
            entity.leftButton=new ButtonEntity(StringDecoder.decode(9943), StringDecoder.decode(9944), StringDecoder.decode(9945), StringDecoder.decode(9941), StringDecoder.decode(9942));
        }
        try {
            applyEntity(entity);
        }catch (Exception ex){

        }
    }
    /**
     * Visibility is checked first, and a hidden bar returns without touching background, buttons
     * or title. Background alpha must lie in 0..1 to be blended: 0.5 gives withAlpha(background,
     * 0.5), while 2 or -1 leaves the parsed color as is. If Color.parseColor throws here, buttons
     * and title are never applied.
     */
    private void applyEntity(TitleBarEntity entity){
        if(StringDecoder.decode(9932).equals(entity.visibility)){
            this.setVisibility(View.GONE);
            return;
        }
        this.setVisibility(View.VISIBLE);
        if(!TextUtils.isEmpty(entity.backgroundColor)) {
            int background = Color.parseColor(entity.backgroundColor);
            float alpha = entity.alpha;
            if (alpha >= 0 && alpha <= 1) {
                setBackgroundColor(ColorUtils.withAlpha(background, alpha));
            } else {
                setBackgroundColor(background);
            }
        }
        applyButtons(entity);
        applyTitle(entity);
        applyExtraButtons(entity);
    }
    /**
     * This replaces the right view's buttons with extraButtons, which fromJson leaves null when
     * the array is missing or empty.
     */
    public void applyExtraButtons(TitleBarEntity entity){
        if(entity==null){
            return;
        }
        rightButtonView.setButtons(entity.extraButtons);
    }

    /**
     * Title and subtitle are always set, even to null. The color changes only for a non-empty
     * titleColor.
     */
    public void applyTitle(TitleBarEntity entity){
        centerView.setTitle(entity.title);
        centerView.setSubtitle(entity.subtitle);
        if(!TextUtils.isEmpty(entity.titleColor)){
            centerView.setTitleColor(Color.parseColor(entity.titleColor));
        }
    }
    /**
     * Both buttons go to the left view: the entity's rightButton fields describe the second left
     * button, not the right view.
     */
    public void applyButtons(TitleBarEntity entity){
       if(entity==null){
           return;
       }
       leftButtonView.setFirstButton(entity.leftButtonText,entity.leftButton);
       leftButtonView.setSecondButton(entity.rightButtonText,entity.rightButton);
    }
   /**
    * This is the extra value of the first left button. clickFirstLeftButton passes it as the click
    * param, so an empty extra means back navigation.
    */
   public String getTitleUrl(){
       return leftButtonView.getFirstEntity().extra;
    }
    /**
     * 第一个左侧按钮被点击
     */
    @Override
    public void onFirstLeftButtonClick(String param) {
        //如果快捷后退
        if(TextUtils.isEmpty(param)) {
            if (webView != null && webView.canGoBack() ) {
                WebBackForwardList history = webView.copyBackForwardList();
                int index = history.getCurrentIndex() - 1;
                // Skips back over history entries whose original URL matches a fixed value.
                // Example: current index 3 with entries 2 and 1 matching and entry 0 not gives
                // index 0, then goBackOrForward(0 - 3) = -3. If every earlier entry matches, index
                // ends at -1 and the page closes instead.
                while (index >= 0 && StringDecoder.decode(9977).equals(history.getItemAtIndex(index).getOriginalUrl())) {
                    index--;
                }
                if (index < 0) {
                    closePage();
                } else {
                    webView.goBackOrForward(index - history.getCurrentIndex());
                }
                return;
            }
            closePage();
        }else{
            // A non-empty param means the page handles the click itself, so no navigation happens.
            JsScriptEvaluator.dispatchToJs(this.webView,param,StringDecoder.decode(9979),StringDecoder.decode(9978),null);
        }
    }

    /**
     * 第二个左侧按钮被点击
     */
    @Override
    public void onSecondLeftButtonClick(String param){
        // Unlike the first button, an empty param closes the page directly without trying history.
        if(TextUtils.isEmpty(param)) {
            closePage();
        }else{
            JsScriptEvaluator.dispatchToJs(this.webView,param,StringDecoder.decode(9983),StringDecoder.decode(9982),null);
        }
    }

    @Override
    public void onRightButtonClick(String param) {
        //右侧按钮
        if(!TextUtils.isEmpty(param)) {
            // An empty param makes this click do nothing.
            JsScriptEvaluator.dispatchToJs(this.webView,param,StringDecoder.decode(9981),StringDecoder.decode(9980),null);
        }
    }



    /**
     * 关闭当前页面
     */
    private void closePage() {
        // Before bind, or with no page, closing does nothing.
        if(webPage!=null){
            webPage.onCloseClick();
        }
    }

    /**
     * 显示或隐藏左侧第二个按钮
     */
    public void setNavigationEnabled(boolean enabled) {
        this.leftButtonView.setShowSecondButton(enabled);
    }


    /**
     * The parser receives the current first and second entities along with the message data. An
     * enabled flag picks the second state string, and both buttons get the same name. Only
     * JSONException reaches the failure path, which reports the exception message. With no
     * callback, nothing is recorded on either path.
     */
    public void setLeftButtons(JsApiParam message){
        try {
            HeaderLeftButtons buttons = HeaderLeftButtons.fromJson(leftButtonView.getFirstEntity(),leftButtonView.getSecondEntity(), message.getData());
            String firstKey = StringDecoder.decode(9952);
            String firstState = StringDecoder.decode(9953);
            String secondState = StringDecoder.decode(9954);
            // buttons.left goes to the first slot and buttons.right to the second.
            if(buttons.left!=null){
                String m = buttons.left.enabled ? secondState : firstState;
                ButtonEntity buttonEntity = ItemButton.toEntity(buttons.left);
                buttonEntity.name=firstKey;
                this.leftButtonView.setFirstButton(m, buttonEntity);
            }
            if(buttons.right!=null){
                String m = buttons.right.enabled ? secondState : firstState;
                ButtonEntity buttonEntity = ItemButton.toEntity(buttons.right);
                buttonEntity.name=firstKey;
                this.leftButtonView.setSecondButton(m,  buttonEntity);
            }
            if(message.getCallBack()!=null){
                Stater.getInstance().record(new StatEvent(message.getAction(),StringDecoder.decode(9951)));
                JsScriptEvaluator.dispatchToJs(this.webView, message.getCallBack(),StringDecoder.decode(9955) ,StringDecoder.decode(9956),null);
            }
        } catch (JSONException e) {
            if(message.getCallBack()!=null){
                Stater.getInstance().record(new ResultEvent(message.getAction(),StringDecoder.decode(9951),StringDecoder.decode(9957),e.getMessage()));
                JsScriptEvaluator.dispatchToJs(this.webView, message.getCallBack(), StringDecoder.decode(9957),e.getMessage(), null);
            }
        }
    }

    /**
     * Mirrors setLeftButtons with two differences: the left item goes to setRightButton and the
     * right item to setLeftButton, and neither gets a name assigned.
     */
    public void setRightButtons(JsApiParam jsApiParam) {
        try {
            HeaderRightButtons headerRightButtons = HeaderRightButtons.fromJson(jsApiParam.getData());
            String firstState = StringDecoder.decode(9959);
            String secondState = StringDecoder.decode(9960);
            if(headerRightButtons.left!=null){
                String m = headerRightButtons.left.enabled ? secondState : firstState;
                ButtonEntity buttonEntity = ItemButton.toEntity(headerRightButtons.left);
                this.rightButtonView.setRightButton(m,buttonEntity);
            }
            if(headerRightButtons.right!=null){
                String m = headerRightButtons.right.enabled ? secondState : firstState;
                ButtonEntity buttonEntity = ItemButton.toEntity(headerRightButtons.right);
                this.rightButtonView.setLeftButton(m,  buttonEntity);
            }
            if(jsApiParam.getCallBack()!=null){
                Stater.getInstance().record(new StatEvent(jsApiParam.getAction(),StringDecoder.decode(9958)));
                JsScriptEvaluator.dispatchToJs(this.webView, jsApiParam.getCallBack(), StringDecoder.decode(9961),StringDecoder.decode(9962),null);
            }
        } catch (JSONException e) {
            if(jsApiParam.getCallBack()!=null){
                Stater.getInstance().record(new ResultEvent(jsApiParam.getAction(),StringDecoder.decode(9958),StringDecoder.decode(9963),e.getMessage()));
                JsScriptEvaluator.dispatchToJs(this.webView, jsApiParam.getCallBack(),StringDecoder.decode(9963), e.getMessage(),null);
            }
        }
    }

    /**
     * Uses the same alpha rule as applyEntity, with scale as alpha. Because
     * IllegalArgumentException from Color.parseColor is caught too, a bad color gets a failure
     * callback carrying a fixed message rather than the exception text.
     */
    public void setBackgroundStyle(JsApiParam jsApiParam) {
        try {
            HeaderStyle headerStyle = HeaderStyle.fromJson(jsApiParam.getData());
            if(!TextUtils.isEmpty(headerStyle.color)) {
                int background = Color.parseColor(headerStyle.color);
                float alpha = headerStyle.scale;
                if (alpha >= 0 && alpha <= 1) {
                    setBackgroundColor(ColorUtils.withAlpha(background, alpha));
                } else {
                    setBackgroundColor(background);
                }
            }
            if(jsApiParam.getCallBack()!=null){
                Stater.getInstance().record(new StatEvent(jsApiParam.getAction(), StringDecoder.decode(9964)));
                JsScriptEvaluator.dispatchToJs(this.webView, jsApiParam.getCallBack(),StringDecoder.decode(9966), StringDecoder.decode(9965), null);
            }
        } catch (JSONException | IllegalArgumentException e) {
            if(jsApiParam.getCallBack()!=null){
                Stater.getInstance().record(new ResultEvent(jsApiParam.getAction(),StringDecoder.decode(9964),StringDecoder.decode(9967),StringDecoder.decode(9965)));
                JsScriptEvaluator.dispatchToJs(this.webView, jsApiParam.getCallBack(),StringDecoder.decode(9967), StringDecoder.decode(9965), null);
            }
        }
    }

    /**
     * The title text is set before the color is parsed. A rejected color therefore leaves the new
     * title shown but the subtitle unchanged.
     */
    public void setTitle(JsApiParam jsApiParam) {
        try {
            HeaderTitle headerTitle= HeaderTitle.fromJson(jsApiParam.getData());
            this.centerView.setTitle(headerTitle.text);
            // The fontFamily value is parsed as a color and sets the title color. A value
            // Color.parseColor rejects throws IllegalArgumentException, which this catch reports
            // like a parse failure.
            if(!TextUtils.isEmpty(headerTitle.fontFamily)) {
                this.centerView.setTitleColor(Color.parseColor(headerTitle.fontFamily));
            }
            this.centerView.setSubtitle(headerTitle.subtitle);
            if(jsApiParam.getCallBack()!=null){
                Stater.getInstance().record(new StatEvent(jsApiParam.getAction(),StringDecoder.decode(9968)));
                JsScriptEvaluator.dispatchToJs(this.webView, jsApiParam.getCallBack(),StringDecoder.decode(9970), StringDecoder.decode(9969), null);
            }
        } catch (JSONException | IllegalArgumentException e) {
            if(jsApiParam.getCallBack()!=null){
                Stater.getInstance().record(new ResultEvent(jsApiParam.getAction(),StringDecoder.decode(9968),StringDecoder.decode(9971),StringDecoder.decode(9969)));
                JsScriptEvaluator.dispatchToJs(this.webView, jsApiParam.getCallBack(),StringDecoder.decode(9971), StringDecoder.decode(9969), null);
            }
        }
    }



    /**
     * There is no failure path: the bar hides and success is reported whenever a callback exists.
     * message must be non-null.
     */
    public void hideTitleBar(JsApiParam message){
        Logger.i(StringDecoder.decode(9946),StringDecoder.decode(9947));
        this.setVisibility(View.GONE);
        if(message.getCallBack()!=null){
            Stater.getInstance().record(new StatEvent(message.getAction(),StringDecoder.decode(9948)));
            JsScriptEvaluator.dispatchToJs(this.webView, message.getCallBack(),StringDecoder.decode(9950), StringDecoder.decode(9949), null);
        }
    }

    /**
     * This is the counterpart of hideTitleBar and reports success the same way.
     */
    public void showTitleBar(JsApiParam message){
        Logger.i(StringDecoder.decode(9972),StringDecoder.decode(9973));
        this.setVisibility(View.VISIBLE);
        if(message.getCallBack()!=null){
            Stater.getInstance().record(new StatEvent(message.getAction(),StringDecoder.decode(9974)));
            JsScriptEvaluator.dispatchToJs(this.webView, message.getCallBack(),StringDecoder.decode(9976), StringDecoder.decode(9975), null);
        }
    }

    /**
     * Runs the same path as a user tap, using the stored extra as the param.
     */
    public void clickFirstLeftButton(){
        onFirstLeftButtonClick(getTitleUrl());
    }

}
