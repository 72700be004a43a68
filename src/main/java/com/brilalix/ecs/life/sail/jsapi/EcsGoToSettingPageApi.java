/*
 * Opens a system settings screen for the app when the page asks. The event action chooses the
 * screen: one specific value opens notification settings, and any other value opens general app
 * settings. A success result with null data follows.
 */
package com.brilalix.ecs.life.sail.jsapi;

import com.brilalix.sail.appsupport.AppHelper;
import com.brilalix.sail.feature.jsbridge.router.H5Event;
import com.brilalix.sail.util4.Logger2;
import com.brilalix.sail.util4.StringChecks;

import java.util.Objects;

import strings.StringDecoder;

public final class EcsGoToSettingPageApi extends BaseJsApi {

    @Override
    public void handleEvent(H5Event event) {
        Logger2.INSTANCE.logVerbose(
                StringDecoder.decode(15809),
                StringDecoder.decode(15807) + (event == null ? null : event.getAction()) + StringDecoder.decode(15808) + (event == null ? null : event.getData())
        );
        // This handler reads the action rather than the data; a null action returns without any
        // reply.
        if (event == null || event.getAction() == null) {
            return;
        }
        String action = event.getAction();
        // 检查空值
        if (StringChecks.INSTANCE.isPlaceholderText(action)) {
            sendFailResult(null, null, null);
            return;
        }
        // 检查类型
        if (Objects.equals(action, StringDecoder.decode(15810))) {
            AppHelper.instance.openNotificationSettings(AppHelper.instance.getApplication());
        } else {
            AppHelper.instance.openAppSettings(AppHelper.instance.getApplication());
        }
        sendSuccessResult(null);
    }
}
