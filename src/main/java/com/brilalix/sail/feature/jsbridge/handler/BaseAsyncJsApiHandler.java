/*
 * Base for handlers that answer the page later, through its JavaScript callback. preHandleEvent
 * stores the event in mH5Event and runs the subclass's handleEvent. It turns a JSONException, a
 * ParamCheckException or any other exception each into a failure result with its own code.
 * Subclasses reply with sendSuccessResultCallback or sendFailResultCallback. Both reach
 * sendResult, which reports a statistics event and dispatches code, message and data to the
 * event's callback id.
 */
package com.brilalix.sail.feature.jsbridge.handler;

import android.app.Activity;

import com.brilalix.sail.jsapi2.JsScriptEvaluator;
import com.brilalix.sail.common.lifecycle.ActivityResultCallback;
import com.brilalix.sail.common.lifecycle.RequestPermissionsCallback;
import com.brilalix.sail.common.lifecycle.SailLifecycleCallback;
import com.brilalix.sail.common.st.Stater;
import com.brilalix.sail.feature.container.SailWebView;
import com.brilalix.sail.feature.jsapi.IsPageOnTopOfStack;
import com.brilalix.sail.feature.jsapi.ParamCheckException;
import com.brilalix.sail.feature.jsbridge.router.H5Event;
import com.brilalix.sail.logger.log.Logger;
import com.brilalix.sail.stat.ResultEvent;
import com.brilalix.sail.stat.StatEvent;

import strings.StringDecoder;

import org.json.JSONException;

public abstract class BaseAsyncJsApiHandler extends BaseJsApiHandler {

    public abstract void handleEvent(H5Event h5Event) throws Exception;

    public abstract static class CacheDelayJsapiRunnable {
        public abstract void runOnActivity(Activity activity);
    }

    /**
     * These overrides restate the BaseJsApiHandler defaults; when a subclass returns a non-null
     * callback, JsBridgeDispatcher.dispatch registers it.
     */
    @Override
    public ActivityResultCallback getActivityResultCallback() {
        return null;
    }

    @Override
    public SailLifecycleCallback getLifecycleCallback() {
        return null;
    }

    @Override
    public RequestPermissionsCallback getRequestPermissionsCallback() {
        return null;
    }

    private void sendResult(String code, String message, String data) {
        // Results are dropped silently when there is no event or web view, or when the event's
        // activity is finishing.
        if (mH5Event == null || mH5Event.getWebView() == null || (mH5Event.getH5Activity() != null && mH5Event.getH5Activity().isFinishing())) {
            return;
        }

        final String sendResultWebView = StringDecoder.decode(11886);
        final String webView = StringDecoder.decode(11887);
        // One code is reported as a plain StatEvent. Every other code is reported as a ResultEvent
        // with its code and message, and only then may the page be made visible for actions that
        // IsPageOnTopOfStack.appliesTo accepts.
        if (sendResultWebView.equals(code)) {
            Stater.getInstance().report(new StatEvent(mH5Event.getAction(), webView));
        } else {
            Stater.getInstance().report(new ResultEvent(mH5Event.getAction(), webView, code, message));
            if (mH5Event.getWebView() instanceof SailWebView) {
                boolean isTopOfStack = IsPageOnTopOfStack.appliesTo(mH5Event.getAction());
                if (isTopOfStack) {
                    ((SailWebView) mH5Event.getWebView()).setVisible(true);
                }
            }
        }
        String callback = mH5Event.getCallbackId();
        JsScriptEvaluator.dispatchToJs(mH5Event.getWebView(), callback, code, message, data);
    }

    public void preHandleEvent(H5Event event) {
        String tag;
        if (event == null) {
            return;
        }
        // Set before handleEvent so the send methods, whether called from inside it or later, find
        // this event.
        mH5Event = event;
        try {
            handleEvent(event);
        } catch (JSONException e) {
            String msg = StringDecoder.decode(11891) + event.getAction() +
                    StringDecoder.decode(11890) + StringDecoder.decode(11894);
            tag = StringDecoder.decode(11889);
            Logger.i(tag, msg);
            sendResult(StringDecoder.decode(11894), e.getMessage(),
                    StringDecoder.decode(11888));
        } catch (ParamCheckException e) {
            tag = StringDecoder.decode(11891) + event.getAction() +
                    StringDecoder.decode(11890) + StringDecoder.decode(11893);
            String logTag = StringDecoder.decode(11889);
            Logger.i(logTag, tag);
            sendResult(StringDecoder.decode(11893), e.getMessage(),
                    StringDecoder.decode(11888));
        } catch (Exception e) {
            tag = StringDecoder.decode(11891) + event.getAction() +
                    StringDecoder.decode(11890) + StringDecoder.decode(11892);
            String logTag = StringDecoder.decode(11889);
            Logger.i(logTag, tag);
            sendResult(StringDecoder.decode(11892), e.getMessage(),
                    StringDecoder.decode(11888));
        }
    }


    public void sendFailResultCallback(String code, String message, String data) {
        sendResult(code, message, data);
    }

    public void sendSuccessResultCallback(String data) {
        sendResult(StringDecoder.decode(11895), StringDecoder.decode(11896), data);
    }
}
