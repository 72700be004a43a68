/*
 * Holds where and how a page should close; it is built from a JSON object by parse and read back
 * through the getters. The CLOSE_ constants are null in source and only hold values once the
 * static initializer has run. isCloseTarget compares closeTarget against one decoded value, and
 * toString prints every field.
 */
package com.brilalix.sail.feature.jsapi.bean;

import decoder.StringDecoder;

import org.json.JSONObject;

public class CloseControl {
    public static final String CLOSE_TO = null;//关闭为指定页面
    public static final String CLOSE_ALL = null;//关闭所有webview页面
    public static final String CLOSE_NONE = null;//不关闭页面
    public static final  String CLOSE_SELF = null;//关闭自己
    /**
     * This initializer default only survives on instances built with new; parse overwrites it with
     * the JSON value, or with "" when that key is absent.
     */
    String closeTarget = StringDecoder.decode(1814);

    String groupId;
    String moduleId;
    String pageName;
    String action;
    String url;

    // The constants above are filled in at class load
    static {
        StringDecoder.initConstants(CloseControl.class, 206);
    }

     public static CloseControl parse( JSONObject content){
         CloseControl closeControl = new CloseControl();
         // action falls back to a decoded default when its key is absent, and every other field
         // falls back to "" through optString, so parse never leaves a field null. Non-string JSON
         // values are stored in their string form.
         closeControl.action = content.optString(StringDecoder.decode(1815), StringDecoder.decode(1816));
         closeControl.groupId = content.optString(StringDecoder.decode(1817));
         closeControl.moduleId = content.optString(StringDecoder.decode(1818));
         closeControl.url = content.optString(StringDecoder.decode(1819));
         closeControl.pageName = content.optString(StringDecoder.decode(1820));
         closeControl.closeTarget = content.optString(StringDecoder.decode(1821));
         return closeControl;
    }

    public String getAction() {
        return action;
    }

    public String getCloseTarget() {
        return closeTarget;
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

    public String getUrl() {
        return url;
    }

    /**
     * 是否关闭目标
     */
    public boolean isCloseTarget(){
        // Calling equals on the decoded constant keeps this false, rather than throwing, when
        // closeTarget was set to null through the setter.
        return StringDecoder.decode(1822).equals(closeTarget);
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setCloseTarget(String closeTarget) {
        this.closeTarget = closeTarget;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        // Fields set to null through the setters print as "null".
        return StringDecoder.decode(1823) + action +
                StringDecoder.decode(1824) + groupId +
                StringDecoder.decode(1825) + moduleId +
                StringDecoder.decode(1826) + url +
                StringDecoder.decode(1827) + pageName +
                StringDecoder.decode(1828) + closeTarget +
                "}";
    }
}
