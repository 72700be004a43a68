/*
 * Builds the user-agent string for a web view from the app-wide user agent, or from the web view's
 * own one when that is empty. It then inserts a segment made of the current language, app version,
 * app code and font scale. If a pattern in the base user agent matches, the segment replaces the
 * matched text; otherwise it is appended after a separator.
 */
package com.brilalix.sail.common.language;

import android.text.TextUtils;

import com.brilalix.sail.common.font.SailFontScaleManager;
import com.brilalix.sail.app.AppContext;
import com.brilalix.sail.feature.container.SailWebView;
import com.brilalix.sail.util.AppConfig;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import strings.StringDecoder;

public class SailAppendUA {

    public static String appendUA(SailWebView webView) {
        String ua = AppContext.getInstance().getUserAgent();
        if (TextUtils.isEmpty(ua) && webView != null) {
            // The web view's own user agent is read only when the app-wide one is null or empty
            // and a web view was passed.
            ua = webView.getSettings().getUserAgentString();
        }
        // The pattern, the separator and every fixed piece of the segment come from StringDecoder,
        // so the matching rule and the segment format are set by decoded values.
        Pattern pattern = Pattern.compile(StringDecoder.decode(10976));
        Matcher matcher = pattern.matcher(ua);
        String appCode = StringDecoder.decode(10977);
        // A null version, app code or font scale each falls back to the same decoded default, so
        // the segment always has all of its fields.
        String appVer = AppContext.getInstance().getAppVersion() == null ? appCode : AppContext.getInstance().getAppVersion();
        String applicationId = AppContext.getInstance().getAppCode() == null ? appCode : AppContext.getInstance().getAppCode();
        String fontScaleLevel = SailFontScaleManager.getInstance().getFontScale() != null ? SailFontScaleManager.getInstance().getFontScale() : appCode;
        String uaTemplate = StringDecoder.decode(10978) + SailLanguageManager.getInstance().getLanguage() + StringDecoder.decode(10979) + appVer + StringDecoder.decode(10979) + applicationId + StringDecoder.decode(10979)
                + StringDecoder.decode(10980) + StringDecoder.decode(10979) + fontScaleLevel + StringDecoder.decode(10981);
        if (matcher.find()) {
            String oriUa = matcher.group();
            // String.replace swaps every occurrence of the matched text, not only the one at the
            // match position.
            ua = ua.replace(oriUa, uaTemplate);
        } else {
            ua = ua + StringDecoder.decode(10979) + uaTemplate;
        }
        return ua;
    }
}
