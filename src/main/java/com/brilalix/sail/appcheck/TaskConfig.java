/*
 * Mutable settings for the SDK: server host and url, credentials, environment and region, flags
 * and app metadata, all in public fields with getters and setters. SdkManager rewrites host after
 * loading, and Endpoints builds fixed service paths from it. AppInfo holds the app's identity and
 * ExtraParams wraps an untyped map.
 */
package com.brilalix.sail.appcheck;

import android.os.Build;

import java.util.Map;

public class TaskConfig {
    public String host;
    public String url;

    public String tenant;
    public String token;
    public ExtraParams extras;

    public String env;
    public String region;

    public boolean debug;

    /**
     * When true, ClientHolder uses SKIP instead of CUSTOM verification.
     */
    public boolean verbose;

    public AppInfo info;

    public String getUrl() {
        return url;
    }

    public String getHost() {
        return host;
    }

    public String getTenant() {
        return tenant;
    }

    public String getToken() {
        return token;
    }

    public String getEnv() {
        return env;
    }

    public String getRegion() {
        return region;
    }

    public AppInfo getInfo() {
        return info;
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isVerbose() {
        return verbose;
    }

    /**
     * Returns null when no AppInfo is set, instead of throwing.
     */
    public String getAppId() {
        return info == null ? null : info.getId();
    }

    public String getChannel() {
        return info == null ? null : info.channel;
    }

    /**
     * The region carries the app's language.
     */
    public String getLanguage() {
        return region;
    }

    public String getDeviceModel() {
        // Read from the device on each call and never stored in the config.
        return Build.MODEL;
    }

    /**
     * The app's own address, shown when an answer gives none.
     */
    public String getDefaultValue() {
        return url;
    }

    public Endpoints getEndpoints() {
        // A new Endpoints is built on each call from the current host, so it reflects changes made
        // through setHost.
        return new Endpoints(host);
    }

    /**
     * Addresses of the app-check services under the configured host.
     */
    public static class Endpoints {
        public final String base;

        public Endpoints(String host) {
            // Strips a single trailing slash so the paths join cleanly: host "h/" gives base "h".
            // Only one slash is removed, and a null host stays null.
            this.base = host != null && host.endsWith("/") ? host.substring(0, host.length() - 1) : host;
        }

        public String getNewVersionUrl() {
            // Each URL is base plus a fixed path; base "h" gives "h/appcheck/newVersion".
            return base + "/appcheck/newVersion";
        }

        public String getMinOsVersionUrl() {
            return base + "/appcheck/minOsVersion";
        }

        public String getNewOsBlackListUrl() {
            return base + "/appcheck/osBlackList";
        }

        public String getMaintenanceUrl() {
            return base + "/appcheck/maintenance";
        }

        public String getRootReportUrl() {
            return base + "/appcheck/rootReport";
        }
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setTenant(String tenant) {
        this.tenant = tenant;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setExtras(ExtraParams extras) {
        this.extras = extras;
    }

    public void setEnv(String env) {
        this.env = env;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    public void setInfo(AppInfo info) {
        this.info = info;
    }

    /**
     * App identity. channel has no getter here and is read directly by TaskConfig.getChannel.
     */
    public static class AppInfo {
        public String id;
        public String name;
        public String summary;
        public String icon;
        public String packageName;
        public String label;
        public String channel;

        public String getName() {
            return name;
        }

        public String getSummary() {
            return summary;
        }

        public String getIcon() {
            return icon;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getId() {
            return id;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public void setId(String id) {
            this.id = id;
        }
    }

    public static class ExtraParams {
        /**
         * A raw Map, so its keys and values are untyped.
         */
        public Map params;

        public void setParams(Map params) {
            this.params = params;
        }
    }
}
