/*
 * Holds preload settings: a global on/off flag, an online URL string, and an offline page given by
 * group, module and page name. Because the constructor is private, instances are made only through
 * Builder. Its chained with-methods fill fields that build copies into a new object, and unset
 * fields stay false or null. After building, only the global flag can change.
 */
package com.brilalix.sail.export;

public class PreLoadConfig {

    private boolean globalEnablePreLoad;
    private String onlineUrl;
    private OfflineInfo offlineUrl;

    /**
     * Copies the builder's values at this moment, so later builder calls do not affect this
     * instance.
     */
    private PreLoadConfig(Builder builder) {
        globalEnablePreLoad = builder.globalEnablePreLoad;
        onlineUrl = builder.onlineUrl;
        offlineUrl = builder.offlineUrl;
    }

    public OfflineInfo getOfflineUrl() {
        return offlineUrl;
    }

    public String getOnlineUrl() {
        return onlineUrl;
    }

    public boolean isGlobalEnablePreLoad() {
        return globalEnablePreLoad;
    }

    public void setGlobalEnablePreLoad(boolean globalEnablePreLoad) {
        this.globalEnablePreLoad = globalEnablePreLoad;
    }

    public final static class Builder{
        private boolean globalEnablePreLoad;
        private String onlineUrl;
        private OfflineInfo offlineUrl;

        public Builder withGlobalEnablePreLoad(boolean globalEnablePreLoad){
            this.globalEnablePreLoad = globalEnablePreLoad;
            return this;
        }

        public Builder withOfflineUrl(OfflineInfo offlineUrl){
            this.offlineUrl = offlineUrl;
            return this;
        }

        public Builder withOnlineUrl(String onlineUrl){
            this.onlineUrl = onlineUrl;
            return this;
        }

        public PreLoadConfig build(){
            return new PreLoadConfig(this);
        }
    }

    /**
     * Values are set only in the constructor and are read through getters, with no setters.
     */
    public static class OfflineInfo{
        private String groupId;
        private String moduleId;
        private String pageName;

        public OfflineInfo(String groupId, String moduleId, String pageName) {
            this.groupId = groupId;
            this.moduleId = moduleId;
            this.pageName = pageName;
        }

        public String getGroupId() {
            return groupId;
        }

        public String getModuleId() {
            return moduleId;
        }

        public String getPageName() {
            return pageName;
        }
    }
}
