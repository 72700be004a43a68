/*
 * Holds application settings that can only be made through the nested Builder. The builder starts
 * from preset defaults, lets callers override the version URL and the debug flag, and build copies
 * every field into a config whose fields cannot change afterwards.
 */
package com.brilalix.sail.module;

import decoder.StringDecoder;

public class AppConfig {

    private final String versionUrl;
    private final String builtInVersionPath;
    private final boolean debug;
    private final String defaultLang;
   private final int cacheValidityDays;

    /**
     * The constructor is private, so Builder.build is the only way to get an instance. The fields
     * are final, so later builder changes never reach a config that was already built.
     */
    private AppConfig(Builder builder){
        this.versionUrl=builder.versionUrl;
        this.builtInVersionPath=builder.builtInVersionPath;
        this.debug=builder.debug;
        this.defaultLang =builder.defaultLang;
      this.cacheValidityDays = builder.cacheValidityDays;
    }

    public boolean isDebug() {
        return debug;
    }

    public String getVersionUrl() {
        return versionUrl;
    }

    public String getBuiltInVersionPath() {
        return builtInVersionPath;
    }

    public String getDefaultLang() {
        return defaultLang;
    }

   public int getCacheValidityDays() {
      return cacheValidityDays;
   }

   /**
    * Built-in path, default language and cache validity have no setters, so every config keeps the
    * defaults below for them.
    */
   public static class Builder{
        private String versionUrl = StringDecoder.decode(17617);
        private String  builtInVersionPath = StringDecoder.decode(17618);
        private  boolean debug=false;
        private String defaultLang=StringDecoder.decode(17619);
      private int cacheValidityDays = 30; // 默认缓存有效期为30天

        public Builder setVersionUrl(String url){
            this.versionUrl=url;
            return this;
        }
        public Builder setDebug(boolean isDebug){
            this.debug = isDebug;
            return this;
        }
        /**
         * Each call creates a new AppConfig from the builder's current values, so one builder can
         * produce several configs.
         */
        public AppConfig build(){
            return new AppConfig(this);
        }
    }
}
