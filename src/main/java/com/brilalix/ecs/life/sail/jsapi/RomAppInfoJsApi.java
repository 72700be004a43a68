/*
 * Answers the page with one JSON object describing the app, device and session. It includes login
 * state, API host, session and device ids, model and OS version, country code and language. It
 * also includes supported locales, the highest offline package version and stored session fields.
 * Session provider fields are added only when non-null, while session state and push token always
 * get a fallback value. Nothing is sent when the event is null.
 */
package com.brilalix.ecs.life.sail.jsapi;

import android.os.Build;

import com.brilalix.biz.common.utils.LanguageUtils;
import com.brilalix.sail.appsupport.AppHelper;
import com.brilalix.sail.appsupport.SessionInfo;
import com.brilalix.sail.appsupport.StorageHolder;
import com.brilalix.sail.config.AppConfig;
import com.brilalix.sail.export.SailHybrid;
import com.brilalix.sail.feature.jsbridge.router.H5Event;
import com.brilalix.sail.feature.offline.bean.OfflineVersionInfo;
import com.brilalix.sail.launcher.ConfigStrings;
import com.brilalix.sail.messages.SessionHelper;
import com.brilalix.sail.util4.Logger2;

import java.util.Iterator;

import strings.StringDecoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RomAppInfoJsApi extends BaseJsApi {

    @Override
    public void handleEvent(H5Event event) throws JSONException {
        Logger2.INSTANCE.logVerbose(
                StringDecoder.decode(13335),
                StringDecoder.decode(13333) + (event == null ? null : event.getAction()) + StringDecoder.decode(13334) + (event == null ? null : event.getData())
        );

        if (event != null) {
            JSONObject result = new JSONObject();
            // The login state is one of two fixed strings, chosen by whether AppHelper reports a
            // token.
            String loginState = AppHelper.instance.hasToken() ? StringDecoder.decode(13336) : StringDecoder.decode(13337);
            result.put(StringDecoder.decode(13338), loginState);
            result.put(StringDecoder.decode(13339), AppConfig.instance.getApiHost());
            result.put(StringDecoder.decode(13340), AppHelper.instance.getSessionId());
            result.put(StringDecoder.decode(13341), AppHelper.instance.getDeviceId());
            result.put(StringDecoder.decode(13342), Build.MODEL);
            result.put(StringDecoder.decode(13343), StringDecoder.decode(13344));
            result.put(StringDecoder.decode(13345), Build.VERSION.RELEASE);
            result.put(StringDecoder.decode(13346), AppConfig.instance.getTertiaryKey());
            // The same country code is written under two different keys.
            result.put(StringDecoder.decode(13347), AppHelper.instance.getCountryCode());
            result.put(StringDecoder.decode(13348), AppHelper.instance.getCountryCode());

            String currentToken = SessionInfo.provider.get().getToken();
            // A null token leaves the key out rather than sending an empty value; the later
            // session fields follow the same pattern.
            if (currentToken != null) {
                result.put(StringDecoder.decode(13349), currentToken);
            }

            CharSequence sessionState = SessionHelper.INSTANCE.resolveSessionState();
            String sessionStateKey = StringDecoder.decode(13350);
            // An empty session state is replaced by a fixed default, so this key is always
            // present.
            if (sessionState.length() > 0) {
                result.put(sessionStateKey, sessionState);
            } else {
                result.put(sessionStateKey, StringDecoder.decode(13351));
            }

            String pushToken = StorageHolder.INSTANCE.getStorage().get(StringDecoder.decode(13352), String.class);
            // A missing push token falls back to a fixed string, so this key is always present
            // too.
            if (pushToken == null) {
                pushToken = StringDecoder.decode(13353);
            }
            result.put(StringDecoder.decode(13354), pushToken);
            String lan = LanguageUtils.instance.getVueLanguage().getLan();
            result.put(StringDecoder.decode(13355), lan);

            // support locale
            JSONArray array = new JSONArray();
            // The supported locales are copied from ConfigStrings into a JSON array, in its
            // iteration order.
            for (String resultStr : ConfigStrings.INSTANCE.getValues()) {
                array.put(resultStr);
            }
            result.put(StringDecoder.decode(13356), array);

            // version
            if (!SailHybrid.getOfflineInfoList().isEmpty() && SailHybrid.getOfflineInfoList().get(0).version > 0) {
                // 获取最新版本
                OfflineVersionInfo maxItem = null;
                // A version is reported only when the list is non-empty and its first entry is
                // positive; the maximum is then taken over all entries. For example, versions 3,
                // 7, 5 report 7, while 0, 9 report nothing because the first entry is 0.
                Iterator<OfflineVersionInfo> iterator = SailHybrid.getOfflineInfoList().iterator();
                if (iterator.hasNext()) {
                    maxItem = iterator.next();
                    int maxVersion = maxItem.version;
                    while (iterator.hasNext()) {
                        OfflineVersionInfo item = iterator.next();
                        if (maxVersion < item.version) {
                            maxItem = item;
                            maxVersion = item.version;
                        }
                    }
                }
                int currentPluginVersion;
                // The first entry is the fallback used when the iterator yields no item.
                if (maxItem == null) {
                    currentPluginVersion = SailHybrid.getOfflineInfoList().get(0).version;
                } else {
                    currentPluginVersion = maxItem.version;
                }
                result.put(StringDecoder.decode(13358), currentPluginVersion);
            }

            String userId = SessionInfo.provider.get().getUserId();
            if (userId != null) {
                result.put(StringDecoder.decode(13359), userId);
            }

            String refreshToken = SessionInfo.provider.get().getRefreshToken();
            if (refreshToken != null) {
                result.put(StringDecoder.decode(13360), refreshToken);
            }

            String tenantId = SessionInfo.provider.get().getTenantId();
            if (tenantId != null) {
                result.put(StringDecoder.decode(13361), tenantId);
            }

            String mobile = SessionInfo.provider.get().getPhone();
            if (mobile != null) {
                result.put(StringDecoder.decode(13362), mobile);
            }

            String deviceId = SessionInfo.provider.get().getDeviceId();
            if (deviceId != null) {
                result.put(StringDecoder.decode(13363), deviceId);
            }

            String language = SessionInfo.provider.get().getLanguage();
            if (language != null) {
                result.put(StringDecoder.decode(13364), language);
            }

            // If nothing is stored, the value is null, and org.json's put removes the key instead
            // of storing null.
            String saveBrandData = StorageHolder.INSTANCE.getStorage().get(StringDecoder.decode(13365), String.class);
            result.put(StringDecoder.decode(13366), saveBrandData);

            // handle result
            sendSuccessResult(result.toString());
        }
    }
}
