/*
 * Starts the Sail hybrid container and opens pages in it. init assembles a SailHybridConfig from
 * app identity, stored font scale, language and the environment from getEnvType, then calls
 * SailHybrid.preInit followed by SailHybrid.init. openPage prefers a URL kept in storage under the
 * signing key and opens it online; otherwise it builds an offline request from module and page.
 * The two online openers differ only in the title bar provider they attach.
 */
package com.brilalix.sail.launcher;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.brilalix.biz.common.utils.LanguageUtils;
import com.brilalix.sail.appsupport.AppHelper;
import com.brilalix.sail.appsupport.StorageHolder;
import com.brilalix.sail.jvm.Preconditions;
import com.brilalix.sail.config.AppConfig;
import com.brilalix.sail.export.PreLoadConfig;
import com.brilalix.sail.export.SailHybrid;
import com.brilalix.sail.export.SailHybridConfig;
import com.brilalix.sail.feature.container.SailRequest;
import com.brilalix.sail.storage.IStorage;
import com.brilalix.sail.util4.StringChecks;

import java.net.URLEncoder;

import strings.StringDecoder;

public final class SailLauncher {
    public static final SailLauncher INSTANCE = new SailLauncher();

    /**
     * Applies the default-argument mask: when bit 8 is set, showHeader becomes false, so mask 8
     * yields false and mask 0 keeps the caller's value; then it delegates to the four-argument
     * openPage.
     */
    public static void openPageWithDefaults(SailLauncher launcher, Context context, String module, String page, boolean showHeader, int mask, Object marker) {
        if ((mask & 8) != 0) {
            showHeader = false;
        }
        openPage(context, module, page, showHeader);
    }

    /**
     * The Kotlin default-argument form: showHeader left out.
     */
    public static void openPage(Context context, String module, String page) {
        openPageWithDefaults(INSTANCE, context, module, page, false, 8, null);
    }

    /**
     * Percent-encodes value with the charset named by a decoded constant; if encoding throws, the
     * stack trace is printed and the input comes back unencoded, so callers may receive the raw
     * string.
     */
    public static String encodeUrl(String value) {
        Preconditions.checkParameterNotNull(value, StringDecoder.decode(5918));

        String encoded;
        try {
            encoded = URLEncoder.encode(value, StringDecoder.decode(5919));
            Preconditions.checkValueNotNull(encoded, StringDecoder.decode(5920));
        } catch (Exception e) {
            e.printStackTrace();
            return value;
        }

        return encoded;
    }

    /**
     * Maps the app key to an environment: the first switch narrows by hashCode and confirms with
     * equals, since distinct strings can share a hash, and a hit that fails equals leaves envIndex
     * at -1. One constant gives PROD, two give SIT, two give UAT, and any other key falls to SIT;
     * a null key throws NullPointerException at hashCode.
     */
    public static SailHybridConfig.EnvType getEnvType() {
        String key = AppHelper.instance.getAppKey();
        byte envIndex = -1;
        switch(key.hashCode()) {
            case 99349:
                if (key.equals(StringDecoder.decode(5925))) {
                    envIndex = 1;
                }
                break;
            case 111266:
                if (key.equals(StringDecoder.decode(5924))) {
                    return SailHybridConfig.EnvType.PROD;
                }
                break;
            case 113886:
                if (key.equals(StringDecoder.decode(5923))) {
                    return SailHybridConfig.EnvType.SIT;
                }
                break;
            case 3582430:
                if (key.equals(StringDecoder.decode(5922))) {
                    envIndex = 0;
                }
                break;
            case 3582435:
                if (key.equals(StringDecoder.decode(5921))) {
                    envIndex = 2;
                }
                break;
        }

        // Translates the index set above: 0 and 2 both yield UAT, while 1 and the -1 default yield
        // SIT.
        switch(envIndex) {
            case 0:
                return SailHybridConfig.EnvType.UAT;
            case 1:
                return SailHybridConfig.EnvType.SIT;
            case 2:
                return SailHybridConfig.EnvType.UAT;
            default:
                return SailHybridConfig.EnvType.SIT;
        }
    }

    public static void init(Application application) {
        Preconditions.checkParameterNotNull(application, StringDecoder.decode(5926));
        String appCode = StringDecoder.decode(5927);
        SailHybridConfig.Builder header = (new SailHybridConfig.Builder()).setAppCode(appCode).setAppVersion(StringDecoder.decode(5928));
        AppHelper appHelper = AppHelper.instance;
        SailHybridConfig.Builder deviceBuilder = header.setDeviceNo(appHelper.getDeviceId());
        IStorage storage = StorageHolder.INSTANCE.getStorage();
        Object[] extraArgs = new Object[0];
        // Font scale comes from storage; when nothing is stored, a decoded default is used
        // instead.
        String fontSize = storage.get(StringDecoder.decode(3767), String.class, extraArgs);
        if (fontSize == null) {
            fontSize = StringDecoder.decode(5930);
        }

        // Logging is off only when the app key equals one decoded constant; JS API authorisation
        // is disabled, and preloading is enabled globally with offline info that reuses appCode.
        SailHybridConfig config = deviceBuilder.setFontScale(fontSize).setLanguage(LanguageUtils.instance.getSailLanguage()).setOpenLog(!TextUtils.equals(appHelper.getAppKey(), StringDecoder.decode(5931))).setEnv(getEnvType()).setOpenJsapiAuth(false).setPreLoadConfig(new PreLoadConfig.Builder().withGlobalEnablePreLoad(true).withOfflineUrl(new PreLoadConfig.OfflineInfo(appCode, StringDecoder.decode(5932), StringDecoder.decode(5933))).build()).build();
        SailHybrid.preInit(application, config);
        SailHybrid.init();
    }

    public static void openPage(Context context, String module, String page, boolean showHeader) {
        Preconditions.checkParameterNotNull(context, StringDecoder.decode(5934));
        Preconditions.checkParameterNotNull(module, StringDecoder.decode(5935));
        Preconditions.checkParameterNotNull(page, StringDecoder.decode(5936));
        // Chooses the source: when the value stored under the signing key is not judged
        // placeholder text, it is opened as an online URL and module, page and showHeader are
        // ignored; otherwise an offline page opens.
        if (!StringChecks.INSTANCE.isPlaceholderText(StorageHolder.INSTANCE.getStorage().get(AppConfig.instance.getSigningKey(), String.class))) {
            IStorage storage = StorageHolder.INSTANCE.getStorage();
            String key = AppConfig.instance.getSigningKey();
            // Storage is read again rather than reusing the value tested above; checkValueNotNull
            // guards the cast to String.
            Object url = storage.get(key, String.class);
            Preconditions.checkValueNotNull(url, StringDecoder.decode(5937));
            openOnlinePage(context, (String) url);
        } else {
            // The offline page name is a decoded prefix followed by page, under a fixed decoded
            // group id, with header visibility from showHeader.
            SailRequest request = (new SailRequest.Builder()).withTitleBarProvider(new HeaderVisibilityProvider(showHeader)).withOfflineModuleId(module).withOfflinePageName(StringDecoder.decode(5938) + page).withOfflineGroupId(StringDecoder.decode(5939)).build();
            SailHybrid.startOffLinePage(context, request);
        }
    }

    public static void openOnlinePage(Context context, String url) {
        Preconditions.checkParameterNotNull(context, StringDecoder.decode(5940));
        Preconditions.checkParameterNotNull(url, StringDecoder.decode(5941));
        // Pages opened here carry DefaultTitleBarProvider, so their title is fixed.
        SailRequest request = (new SailRequest.Builder()).withUrl(url).withTitleBarProvider(new DefaultTitleBarProvider()).build();
        SailHybrid.startOnLinePage(context, request);
    }

    public static void openOnlinePageWithTitle(Context context, String url, String title) {
        Preconditions.checkParameterNotNull(context, StringDecoder.decode(5942));
        Preconditions.checkParameterNotNull(url, StringDecoder.decode(5943));
        Preconditions.checkParameterNotNull(title, StringDecoder.decode(5944));
        SailRequest request = (new SailRequest.Builder()).withUrl(url).withTitleBarProvider(new CustomTitleBarProvider(title)).build();
        SailHybrid.startOnLinePage(context, request);
    }
}
