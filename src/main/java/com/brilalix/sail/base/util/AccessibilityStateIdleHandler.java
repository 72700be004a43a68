package com.brilalix.sail.base.util;

import android.os.MessageQueue;

import com.brilalix.sail.app.AppContext;
import com.brilalix.sail.event.EventBus;
import com.brilalix.sail.util.Logger2;

import runtime.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Idle handler that rechecks accessibility state whenever the message queue goes idle. It logs and
 * posts an event only when the state differs from the stored one.
 */
class AccessibilityStateIdleHandler implements MessageQueue.IdleHandler {
    public AccessibilityStateIdleHandler() {
    }

    @Override
    public boolean queueIdle() {
        boolean accessibilityActive = AccessibilityUtils.isAccessibilityActive(AppContext.getContext());
        // Returning true keeps the handler registered. An unchanged state posts nothing, so events
        // fire only on transitions.
        if (AccessibilityUtils.getServiceEnabled() == accessibilityActive) return true;
        AccessibilityUtils.setServiceEnabled(accessibilityActive);
        Logger2.logDebug(StringDecoder.decode(3973), StringDecoder.decode(3972) + accessibilityActive);
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put(StringDecoder.decode(3974), accessibilityActive);
            EventBus.getInstance().post(StringDecoder.decode(3975), jSONObject.toString());
        } catch (JSONException jSONException) {
            Logger2.logError(StringDecoder.decode(3973), StringDecoder.decode(3972) + jSONException);
        }
        return true;
    }
}
