/*
 * Decides from the app-wide preload configuration whether a web page should be preloaded offline
 * or online, and exposes the configured offline info and online url. Every check reads
 * AppContext.getConfig() afresh, so results follow the current config. A missing preload config
 * makes the getters return null and every predicate return false.
 */
package com.brilalix.sail.webview;

import android.text.TextUtils;

import com.brilalix.sail.app.AppContext;
import com.brilalix.sail.export.PreLoadConfig;

import decoder.StringDecoder;

public abstract class PreLoadUtil {

    private static boolean isGlobalPreLoadEnabled(){
        if(AppContext.getConfig().getPreLoadConfig()!=null){
            return AppContext.getConfig().getPreLoadConfig().isGlobalEnablePreLoad();
        }
        return false;
    }

    public static PreLoadConfig.OfflineInfo getOfflineInfo(){
        if(AppContext.getConfig().getPreLoadConfig()!=null){
           return AppContext.getConfig().getPreLoadConfig().getOfflineUrl();
        }
        return null;
    }

    // offline preload needs a complete offline config, then a forced load, a matching url or the global switch
    public static boolean shouldPreLoadOffline(boolean forceLoad, String url){
        // The url is read only when the config exists and forceLoad is false, so a null url throws
        // NullPointerException only in that case.
        return hasOfflineConfig() &&(forceLoad || url.contains(StringDecoder.decode(14517)) || isGlobalPreLoadEnabled());
    }

    // online preload needs an online url, then a forced load, a matching url or the global switch
    public static boolean shouldPreLoadOnline(boolean forceLoad, String url){
        return hasOnlineConfig() && (forceLoad || url.contains(StringDecoder.decode(14518)) || isGlobalPreLoadEnabled());
    }

    /**
     * Both ids must equal the configured group id; equals is called on the configured value, so a
     * null argument simply yields false.
     */
    public static boolean isSameOfflineGroup(String oldGroupId, String newGroupId){
        return hasOfflineConfig() &&
                AppContext.getConfig().getPreLoadConfig().getOfflineUrl().getGroupId().equals(oldGroupId) &&
                AppContext.getConfig().getPreLoadConfig().getOfflineUrl().getGroupId().equals(newGroupId);
    }

    public static String getOnlineUrl(){
        if(AppContext.getConfig().getPreLoadConfig()!=null){
            return AppContext.getConfig().getPreLoadConfig().getOnlineUrl();
        }
        return null;
    }

    public static boolean hasOfflineConfig(){
        // The null check on the offline info guards the chained getters that follow, which would
        // otherwise dereference a null preload config or null offline info.
        return getOfflineInfo()!=null&&
                !TextUtils.isEmpty(AppContext.getConfig().getPreLoadConfig().getOfflineUrl().getGroupId())&&
                !TextUtils.isEmpty(AppContext.getConfig().getPreLoadConfig().getOfflineUrl().getModuleId());
    }

    public static boolean hasOnlineConfig(){
        return getOnlineUrl()!=null&&
                !TextUtils.isEmpty(AppContext.getConfig().getPreLoadConfig().getOnlineUrl());
    }
}
