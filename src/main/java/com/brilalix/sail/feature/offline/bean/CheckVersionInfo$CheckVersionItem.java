/*
 * Plain holder for one module's version check result: its download address, identifiers, names and
 * numeric version.
 */
package com.brilalix.sail.feature.offline.bean;

public class CheckVersionInfo$CheckVersionItem {

    public String downloadUrl; //下载地址
    public String mModuleId; //模块标示
    public String mModuleName; //模块名称
    public String mVersionName; //版本名称
    public int mVersion; //版本号

}
