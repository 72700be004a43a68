/*
 * Holds logger settings: output option, print level, retention in days, size limits, upload
 * strategy and crash recording flag, built only through the nested Builder. Logger.init later adds
 * the Application, log root path, hybrid SDK version and crash handler through the instance
 * setters. The static setters take the target config as an argument, and build uses them to copy
 * each builder value into a new instance.
 */
package com.brilalix.sail.logger.log;

import android.app.Application;

import com.brilalix.sail.logger.crash.SailCrashRecordHandler;
import com.brilalix.sail.logger.log.entity.OutputOption;
import com.brilalix.sail.logger.log.entity.StrategyOption;

/**
 * 日志配置
 */

public class LoggerConfig {
    /**
     * 输出选项
     */
    private OutputOption output;
    /**
     * 日志打印的等级，默认为null
     */
    private String printLevel;
    /**
     * 日志有效期(天)
     */
    private int effectiveTime;
    /**
     * app版本号
     */
    private String appVersion;
    /**
     * deviceNo
     */

    private String deviceNo;
    /**
     * 是否开启错误日志
     */
    private boolean isOpenCrashRecord;
    /**
     * 日志策略相关
     */
    private StrategyOption strategy = new StrategyOption();
    /**
     * 目录总大小
     */
    private long dirMaxSize;
    /**
     * 单个日志文件最大大小
     */
    private long fileMaxSize;

    //根目录
    private String logRootPath;

    /**
     * Set by Logger.init from BuildConfig or a fallback string.
     */
    private String hybridSdkVersion;

    /**
     * Null until Logger.init sets it; the path helpers in Logger depend on it.
     */
    private Application application;

    /**
     * Set only when crash recording is enabled during init.
     */
    private SailCrashRecordHandler crashRecordHandler;



    /**
     * Private, so instances come only from Builder.build.
     */
    private LoggerConfig() {

    }

    /**
     * These static setters write a field of the given config directly; build calls each one once
     * per new config.
     */
    public static void setAppVersion(LoggerConfig loggerConfig, String appVersion) {
        loggerConfig.appVersion = appVersion;
    }

    public static void setDeviceNo(LoggerConfig loggerConfig, String deviceNo) {
        loggerConfig.deviceNo = deviceNo;
    }

    public static void setDirMaxSize(LoggerConfig loggerConfig, long dirMaxSize) {
        loggerConfig.dirMaxSize = dirMaxSize;
    }

    public static void setEffectiveTime(LoggerConfig loggerConfig, int effectiveTime) {
        loggerConfig.effectiveTime = effectiveTime;
    }

    public static void setFileMaxSize(LoggerConfig loggerConfig, long fileMaxSize) {
        loggerConfig.fileMaxSize = fileMaxSize;
    }

    public static void setOpenCrashRecord(LoggerConfig loggerConfig, boolean isOpenCrashRecord) {
        loggerConfig.isOpenCrashRecord = isOpenCrashRecord;
    }

    public static void setOutput(LoggerConfig loggerConfig, OutputOption output) {
        loggerConfig.output = output;
    }

    public static void setPrintLevel(LoggerConfig loggerConfig, String printLevel) {
        loggerConfig.printLevel = printLevel;
    }

    public static void setStrategy(LoggerConfig loggerConfig, StrategyOption strategy) {
        loggerConfig.strategy = strategy;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public Application getApplication() {
        return application;
    }

    public SailCrashRecordHandler getCrashRecordHandler() {
        return crashRecordHandler;
    }

    public String getDeviceNo() {
        return deviceNo;
    }

    public long getDirMaxSize() {
        return dirMaxSize;
    }

    /**
     * Converts stored days to milliseconds; the default of 7 gives 7 * 86400 * 1000 = 604,800,000.
     * The first product is computed in int, so the result holds only for values up to 24855 days.
     */
    public long getEffectiveTime() {
        return effectiveTime * 86400 * 1000L;
    }

    public long getFileMaxSize() {
        return fileMaxSize;
    }

    public String getHybridSdkVersion() {
        return hybridSdkVersion;
    }

    public String getLogRootPath() {
        return logRootPath;
    }

    public OutputOption getOutput() {
        return output;
    }

    public String getPrintLevel() {
        return printLevel;
    }

    public StrategyOption getStrategy() {
        return strategy;
    }

    public boolean isOpenCrashRecord() {
        return isOpenCrashRecord;
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    public void setCrashRecordHandler(SailCrashRecordHandler crashRecordHandler) {
        this.crashRecordHandler = crashRecordHandler;
    }

    /**
     * Same effect as the static setEffectiveTime; the value is in days.
     */
    public void setEffectiveTime(int effectiveTime) {
        this.effectiveTime = effectiveTime;
    }

    public void setHybridSdkVersion(String hybridSdkVersion) {
        this.hybridSdkVersion = hybridSdkVersion;
    }

    public void setLogRootPath(String logRootPath) {
        this.logRootPath = logRootPath;
    }

    /**
     * Defaults: output option 0, 7 days retention, a 20 MiB directory limit (20,971,520 bytes) and
     * a 1 MiB file limit (1,048,576 bytes), crash recording off, print level null.
     */
    public static class Builder {
        private OutputOption output = new OutputOption(0);
        private int effectiveTime = 7;
        private String appVersion;
        private String deviceNo;
        private boolean isOpenCrashRecord;
        private StrategyOption strategy = new StrategyOption();
        private String printLevel;

        private long dirMaxSize = 20 * 1024 * 1024;
        private long fileMaxSize = 1024 * 1024;

        public OutputOption output() {
            return output;
        }

        //输出选项
        public Builder output(int option) {
            this.output = new OutputOption(option);
            return this;
        }

        private void checkConfig() {
        }

        public Builder appVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        /**
         * Configs get the builder's OutputOption and StrategyOption objects themselves, not
         * copies, so configs built from one builder share them. Application, root path, SDK
         * version and crash handler stay null until Logger.init fills them.
         */
        public LoggerConfig build() {
            checkConfig();
            LoggerConfig config = new LoggerConfig();
            LoggerConfig.setOutput(config, output);
            LoggerConfig.setAppVersion(config, appVersion);
            LoggerConfig.setDeviceNo(config, deviceNo);
            LoggerConfig.setOpenCrashRecord(config, isOpenCrashRecord);
            LoggerConfig.setEffectiveTime(config, effectiveTime);
            LoggerConfig.setDirMaxSize(config, dirMaxSize);
            LoggerConfig.setFileMaxSize(config, fileMaxSize);
            LoggerConfig.setStrategy(config, strategy);
            LoggerConfig.setPrintLevel(config, printLevel);
            return config;
        }

        public Builder deviceNo(String deviceNo) {
            this.deviceNo = deviceNo;
            return this;
        }

        public Builder dirMaxSize(long dirMaxSize) {
            this.dirMaxSize = dirMaxSize;
            return this;
        }

        public Builder effectiveTime(int effectiveTime) {
            this.effectiveTime = effectiveTime;
            return this;
        }

        public Builder fileMaxSize(long fileMaxSize) {
            this.fileMaxSize = fileMaxSize;
            return this;
        }

        public String getAppVersion() {
            return appVersion;
        }

        public String getDeviceNo() {
            return deviceNo;
        }

        public long getDirMaxSize() {
            return dirMaxSize;
        }

        public int getEffectiveTime() {
            return effectiveTime;
        }

        public long getFileMaxSize() {
            return fileMaxSize;
        }

        public StrategyOption getStrategy() {
            return strategy;
        }

        public Builder isOpenCrashRecord(boolean isOpenCrashRecord) {
            this.isOpenCrashRecord = isOpenCrashRecord;
            return this;
        }

        public Builder printLevel(String printLevel) {
            this.printLevel = printLevel;
            return this;
        }

        /**
         * Starts from a fresh StrategyOption and ORs the given bits into its default options,
         * replacing any earlier strategy; calling it twice keeps only the second option, not the
         * union of both.
         */
        public Builder uploadStrategy(int option) {
            StrategyOption strategyOption = new StrategyOption();
            strategyOption.options = option | strategyOption.options;
            this.strategy = strategyOption;
            return this;
        }
    }
}
