/*
 * Collects the hybrid module's settings through a nested Builder whose chained setters all return
 * the same builder. build validates that env, app version, app code and language are present, then
 * the private constructor copies the builder's fields into a new instance. toBuild goes the other
 * way: it seeds a fresh builder from an existing instance so the settings can be changed and
 * rebuilt. After build, only the offline-page-mode flag can still change, through its own setter.
 */
package com.brilalix.sail.export;

import android.text.TextUtils;

import com.brilalix.sail.common.language.SailLanguageEnum;
import com.brilalix.sail.logger.crash.SailCrashRecordHandler;
import com.brilalix.sail.logger.log.entity.StrategyOption;
import com.brilalix.sail.util.AppConfig;

import decoder.StringDecoder;

public class SailHybridConfig {
    /**
     * Never null in a built instance, because build rejects a null env. mLanguage is held to the
     * same rule, and mAppVersion and mAppCode must be non-empty.
     */
    private EnvType mEnv;

    private String mAppVersion;

    private String mDeviceNo;

    private String mAppCode;

    private String mUserId;

    private String mUserAgent;

    private SailLanguageEnum mLanguage;

    /**
     * This chained initializer gives this field and mUserAgent the same decoded starting value.
     * The constructor then assigns both from the builder, so this value never survives into a
     * built instance.
     */
    private String mFontScale = mUserAgent = StringDecoder.decode(2873);

    private boolean mOpenLog;

    private boolean isOpenJsapiAuth = false;

    private boolean isSavaPerformances = false;

    private long logDirMaxSize;

    private int logEffectiveTime;

    private long logFileMaxSize;

    private String logFilePath;

    private StrategyOption strategy;

    private SailCrashRecordHandler crashRecordHandler;

    private PreLoadConfig preLoadConfig;

    private boolean isForbiddenWebViewActionModeMenu;

    /**
     * The constructor does not set this field, so every built instance starts at false. It is the
     * only field that can change after build, through setSetSynOfflinePageMode.
     */
    private boolean setSynOfflinePageMode = false;

    /**
     * Copies each builder field by reference, so strategy, preLoadConfig and crashRecordHandler
     * are the same objects the builder holds. If a builder is reused after build, it hands those
     * same objects to the next instance too.
     */
    private SailHybridConfig(Builder builder) {
        this.mEnv = builder.mEnv;
        this.mAppVersion = builder.mAppVersion;
        this.mDeviceNo = builder.mDeviceNo;
        this.mAppCode = builder.mAppCode;
        this.mUserId = builder.mUserId;
        this.mUserAgent = builder.mUserAgent;
        this.mLanguage = builder.mLanguage;
        this.mFontScale = builder.mFontScale;
        this.mOpenLog = builder.mOpenLog;
        this.isOpenJsapiAuth = builder.isOpenJsapiAuth;
        this.isSavaPerformances = builder.isSavaPerformances;
        this.logDirMaxSize = builder.logDirMaxSize;
        this.logEffectiveTime = builder.logEffectiveTime;
        this.logFileMaxSize = builder.logFileMaxSize;
        this.logFilePath = builder.logFilePath;
        this.strategy = builder.strategy;
        this.crashRecordHandler = builder.crashRecordHandler;
        this.preLoadConfig = builder.preLoadConfig;
        this.isForbiddenWebViewActionModeMenu = builder.isForbiddenWebViewActionModeMenu;
    }

    /**
     * setSynOfflinePageMode is not carried over, so the returned builder falls back to false for
     * it. The strategy object is shared with the returned builder. The user agent is taken from
     * this instance and is written to the static AppConfig value by setUserAgent.
     */
    public static Builder toBuild(SailHybridConfig sailHybridConfig) {
        Builder builder = new Builder()
                .setAppVersion(sailHybridConfig.mAppVersion)
                .setAppCode(sailHybridConfig.getAppCode())
                .setDeviceNo(sailHybridConfig.getDeviceNo())
                .setLanguage(sailHybridConfig.mLanguage)
                .setFontScale(sailHybridConfig.mFontScale)
                .setUserId(sailHybridConfig.getUserId())
                .setUserAgent(sailHybridConfig.getUserAgent())
                .setEnv(sailHybridConfig.getEnv())
                .setOpenLog(sailHybridConfig.isOpenLog())
                .setOpenJsapiAuth(sailHybridConfig.isOpenJsapiAuth())
                .setSavaPerformances(sailHybridConfig.isSavaPerformances)
                .setLogDirMaxSize(sailHybridConfig.getLogDirMaxSize())
                .setLogEffectiveTime(sailHybridConfig.getLogEffectiveTime())
                .setLogFileMaxSize(sailHybridConfig.getLogFileMaxSize())
                .setLogFilePath(sailHybridConfig.getLogFilePath())
                .setPreLoadConfig(sailHybridConfig.getPreLoadConfig())
                .setCrashHandler(sailHybridConfig.crashRecordHandler)
                .setForbiddenWebViewActionModeMenu(sailHybridConfig.isForbiddenWebViewActionModeMenu);
        // Assigned directly because setStrategyOption would make a fresh StrategyOption from a bit
        // value. Doing it this way keeps the source instance's object, which both configs then
        // share.
        builder.strategy = sailHybridConfig.strategy;
        return builder;
    }

    public EnvType getEnv() {
        return mEnv;
    }

    public String getAppVersion() {
        return mAppVersion;
    }

    public String getDeviceNo() {
        return mDeviceNo;
    }

    public String getAppCode() {
        return mAppCode;
    }

    public String getUserId() {
        return mUserId;
    }

    /**
     * Returns this instance's own user agent.
     */
    public String getUserAgent() {
        return mUserAgent;
    }

    public SailLanguageEnum getLanguage() {
        return mLanguage;
    }

    public String getFontScale() {
        return mFontScale;
    }

    public boolean isOpenLog() {
        return mOpenLog;
    }

    public boolean isOpenJsapiAuth() {
        return isOpenJsapiAuth;
    }

    public boolean isSavaPerformances() {
        return isSavaPerformances;
    }

    public long getLogDirMaxSize() {
        return logDirMaxSize;
    }

    public int getLogEffectiveTime() {
        return logEffectiveTime;
    }

    public long getLogFileMaxSize() {
        return logFileMaxSize;
    }

    public String getLogFilePath() {
        return logFilePath;
    }

    public StrategyOption getStrategy() {
        return strategy;
    }

    public SailCrashRecordHandler getCrashRecordHandler() {
        return crashRecordHandler;
    }

    public PreLoadConfig getPreLoadConfig() {
        return preLoadConfig;
    }

    public boolean isForbiddenWebViewActionModeMenu() {
        return isForbiddenWebViewActionModeMenu;
    }

    public boolean isSetSynOfflinePageMode() {
        return setSynOfflinePageMode;
    }

    public void setSetSynOfflinePageMode(boolean setSynOfflinePageMode) {
        this.setSynOfflinePageMode = setSynOfflinePageMode;
    }

    /**
     * build rejects a null env, so setEnv must be called with one of these three values.
     */
    public enum EnvType {
        SIT, UAT, PROD
    }

    public static class Builder {
        private EnvType mEnv;

        /**
         * All the builder's string fields start from the same decoded default. checkConfig looks
         * only at mAppVersion and mAppCode, so the others may keep that default or be set to null
         * without failing build.
         */
        private String mAppVersion = StringDecoder.decode(15132);

        private String mDeviceNo = StringDecoder.decode(15132);

        private String mAppCode = StringDecoder.decode(15132);

        private String mUserId = StringDecoder.decode(15132);

        private String mUserAgent = StringDecoder.decode(15132);

        private SailLanguageEnum mLanguage;

        private boolean mOpenLog = false;

        private String mFontScale = StringDecoder.decode(15132);

        /**
         * The builder's default of true is what reaches a built config, overriding the outer
         * field's initializer of false, unless setOpenJsapiAuth(false) is called.
         */
        private boolean isOpenJsapiAuth = true;

        private boolean isSavaPerformances = false;

        /**
         * The three log limits default to 0 and logFilePath to null, and nothing checks them at
         * build.
         */
        private long logDirMaxSize;

        private int logEffectiveTime;

        private long logFileMaxSize;

        private String logFilePath;

        /**
         * Each builder starts with its own default StrategyOption. setStrategyOption replaces it,
         * and toBuild overwrites it with the source instance's object.
         */
        private StrategyOption strategy = new StrategyOption();

        private SailCrashRecordHandler crashRecordHandler;

        private PreLoadConfig preLoadConfig;

        private boolean isForbiddenWebViewActionModeMenu;

        /**
         * May be called more than once. Each call validates again and makes a new instance from
         * the builder's current state.
         */
        public SailHybridConfig build() {
            checkConfig();
            return new SailHybridConfig(this);
        }

        /**
         * The checks run in a fixed order and the first failure throws, so a builder missing both
         * env and language reports only the env problem. TextUtils.isEmpty treats null and
         * zero-length strings alike, so setAppVersion(null) fails here just as a zero-length value
         * does.
         */
        private void checkConfig() {

            if (mEnv == null) {
                throw new RuntimeException(StringDecoder.decode(15136));
            }
            if (TextUtils.isEmpty(mAppVersion)) {
                throw new RuntimeException(StringDecoder.decode(15135));
            }
            if (TextUtils.isEmpty(mAppCode)) {
                throw new RuntimeException(StringDecoder.decode(15134));
            }
            if (mLanguage == null) {
                throw new RuntimeException(StringDecoder.decode(15133));
            }
        }

        public Builder setEnv(EnvType env) {
            this.mEnv = env;
            return this;
        }

        public Builder setAppVersion(String appVersion) {
            this.mAppVersion = appVersion;
            return this;
        }

        public Builder setDeviceNo(String deviceNo) {
            this.mDeviceNo = deviceNo;
            return this;
        }

        public Builder setAppCode(String appCode) {
            this.mAppCode = appCode;
            return this;
        }

        public Builder setUserId(String UserId) {
            this.mUserId = UserId;
            return this;
        }

        public Builder setUserAgent(String userAgent) {
            // This writes process-wide state before touching the builder. It changes
            // AppConfig.configValue even if build later fails.
            AppConfig.configValue = userAgent;
            this.mUserAgent = userAgent;
            return this;
        }

        public Builder setLanguage(SailLanguageEnum mLanguage) {
            this.mLanguage = mLanguage;
            return this;
        }

        public Builder setOpenLog(boolean mOpenLog) {
            this.mOpenLog = mOpenLog;
            return this;
        }

        public Builder setFontScale(String fontScale) {
            this.mFontScale = fontScale;
            return this;
        }

        public Builder setOpenJsapiAuth(boolean openJsapiAuth) {
            this.isOpenJsapiAuth = openJsapiAuth;
            return this;
        }

        public Builder setSavaPerformances(boolean savaPerformances) {
            isSavaPerformances = savaPerformances;
            return this;
        }

        public Builder setLogDirMaxSize(long logDirMaxSize) {
            this.logDirMaxSize = logDirMaxSize;
            return this;
        }

        public Builder setLogEffectiveTime(int logEffectiveTime) {
            this.logEffectiveTime = logEffectiveTime;
            return this;
        }

        public Builder setLogFileMaxSize(long logFileMaxSize) {
            this.logFileMaxSize = logFileMaxSize;
            return this;
        }

        public Builder setLogFilePath(String logFilePath) {
            this.logFilePath = logFilePath;
            return this;
        }

        /**
         * The bits are ORed into a new StrategyOption's default options, not into the current
         * strategy, so calls do not accumulate. For example, setStrategyOption(1) followed by
         * setStrategyOption(2) leaves 2 OR the default, not 3 OR the default.
         */
        public Builder setStrategyOption(int option) {
            StrategyOption strategyOption = new StrategyOption();
            strategyOption.options = option | strategyOption.options;
            this.strategy = strategyOption;
            return this;
        }

        public Builder setCrashHandler(SailCrashRecordHandler crashHandler) {
            this.crashRecordHandler = crashHandler;
            return this;
        }

        public Builder setPreLoadConfig(PreLoadConfig preLoadConfig) {
            this.preLoadConfig = preLoadConfig;
            return this;
        }

        public Builder setForbiddenWebViewActionModeMenu(boolean forbiddenWebViewActionModeMenu) {
            isForbiddenWebViewActionModeMenu = forbiddenWebViewActionModeMenu;
            return this;
        }
    }
}
