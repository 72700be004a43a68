/*
 * Handles a page request to switch the app language. It reads a language code from the event's
 * JSON data and maps it to one of three locales, then applies and saves that locale and replies to
 * the page. An empty or unknown code gets a success reply carrying a not-supported message, and
 * nothing changes. After a match, the new language is passed on in order: to the hybrid layer, the
 * language manager and the session. Next the application's resource configuration is rewritten,
 * and last an event is posted on the event bus.
 */
package com.brilalix.ecs.life.sail.jsapi;

import android.content.res.Configuration;

import com.brilalix.biz.common.utils.LanguageUtils;
import com.brilalix.biz.common.utils.MessageEvent;
import com.brilalix.sail.appsupport.AppHelper;
import com.brilalix.sail.eventbus.EventBusHelper;
import com.brilalix.sail.export.SailHybrid;
import com.brilalix.sail.feature.jsbridge.router.H5Event;
import com.brilalix.sail.locale.LanguageManager;
import com.brilalix.sail.messages.SessionHelper;
import com.brilalix.sail.util4.Logger2;

import java.util.Locale;
import java.util.Objects;

import strings.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public final class EcsChangeLanguageApi extends BaseJsApi {

    @Override
    public void handleEvent(H5Event event) throws JSONException {
        Logger2.INSTANCE.logVerbose(
                StringDecoder.decode(2837),
                StringDecoder.decode(2835) + (event == null ? null : event.getAction()) + StringDecoder.decode(2836) + (event == null ? null : event.getData())
        );
        // When there is no data there is nothing to parse, so the page gets no reply at all.
        if (event == null || event.getData() == null) {
            return;
        }
        // optString returns an empty string rather than null for a missing key, so the emptiness
        // check below also covers an absent field.
        String lan = new JSONObject(event.getData()).optString(StringDecoder.decode(2838));
        Logger2.INSTANCE.logInfo(
                StringDecoder.decode(2840),
                StringDecoder.decode(2839) + lan
        );
        String notSupported = StringDecoder.decode(2841);
        // An empty code is answered through the success path with the not-supported text, not with
        // a failure result.
        if (lan == null || lan.length() == 0) {
            sendSuccessResult(notSupported);
            return;
        }
        // handle en_US / zh-CN / zh-HK
        if (Objects.equals(lan, LanguageUtils.VueLanguage.zhCN.getLan())) {
            // Each matched branch applies the locale to the running application and also saves it;
            // the steps after the branch read the saved locale back through getLocale.
            LanguageUtils.instance.setAppLocale(AppHelper.instance.getApplication(), Locale.SIMPLIFIED_CHINESE);
            LanguageUtils.instance.saveLocale(Locale.SIMPLIFIED_CHINESE);
            sendSuccessResult();
        } else if (Objects.equals(lan, LanguageUtils.VueLanguage.zhHK.getLan())) {
            LanguageUtils.instance.setAppLocale(AppHelper.instance.getApplication(), Locale.TRADITIONAL_CHINESE);
            LanguageUtils.instance.saveLocale(Locale.TRADITIONAL_CHINESE);
            sendSuccessResult();
        } else if (Objects.equals(lan, LanguageUtils.VueLanguage.enUS.getLan())) {
            LanguageUtils.instance.setAppLocale(AppHelper.instance.getApplication(), Locale.ENGLISH);
            LanguageUtils.instance.saveLocale(Locale.ENGLISH);
            sendSuccessResult();
        } else {
            // Returning here skips every step below, so an unsupported code leaves the current
            // language as it was.
            sendSuccessResult(notSupported);
            return;
        }
        // The hybrid layer gets a language derived from the saved locale, while the language
        // manager gets the raw code exactly as the page sent it.
        SailHybrid.updateLanguage(LanguageUtils.instance.getSailLanguage());
        LanguageManager.getInstance().setLanguage(lan);
        SessionHelper.INSTANCE.checkLanguage();
        // The saved locale is applied again and then written into the resources configuration
        // directly, so resources looked up through getResources pick up the new locale.
        Locale locale = LanguageUtils.instance.getLocale();
        LanguageUtils.instance.setAppLocale(AppHelper.instance.getApplication(), locale);
        Configuration configuration = AppHelper.instance.getApplication().getResources().getConfiguration();
        configuration.locale = locale;
        AppHelper.instance.getApplication().getResources().updateConfiguration(configuration, AppHelper.instance.getApplication().getResources().getDisplayMetrics());
        // Listeners receive the language in its web form, derived from the saved locale and not
        // from the request string.
        EventBusHelper.getInstance().post(new MessageEvent<>(StringDecoder.decode(2842), LanguageUtils.instance.getVueLanguage()));
    }
}
