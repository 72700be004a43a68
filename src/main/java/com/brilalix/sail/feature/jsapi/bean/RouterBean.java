/*
 * Describes a navigation target (group, module and page, or a url) together with close behaviour,
 * page count, pass-through and header strings, and immersive and gesture settings. realParse fills
 * every field from a JSON object, and the setters adjust a subset afterwards. toJson serializes
 * the current state back to a JSON string, so changes made through the setters show up in its
 * output.
 */
package com.brilalix.sail.feature.jsapi.bean;

import com.brilalix.sail.feature.jsapi.JsonBean;

import decoder.StringDecoder;

import org.json.JSONObject;

public class RouterBean extends JsonBean {


    public int getCount() {
        return mCount;
    }

    public String getGesture() {
        return mGesture;
    }

    public String getGroupId() {
        return mGroupId;
    }

    public String getHeaderParams() {
        return mHeaderParams;
    }

    public String getModuleId() {
        return mModuleId;
    }

    public String getPageName() {
        return mPageName;
    }

    public String getPassThrough() {
        return mPassThrough;
    }

    public String getUrl() {
        return mUrl;
    }

    protected String mGroupId;
    protected String mModuleId;
    protected String mPageName;
    protected String mUrl;


    //跳转关闭参数
    protected String closeTarget;

    //是否在线H5
    protected boolean isOnline;
    //关闭页面个数
    protected int mCount;
    //透传参数
    protected String mPassThrough;
    //顶条参数
    protected String mHeaderParams;

    //是否全面屏
    protected boolean isImmersive;
    protected String mGesture;


    @Override
    public void realParse(JSONObject content){
        this.mGroupId = content.optString(StringDecoder.decode(15185));
        this.mModuleId = content.optString(StringDecoder.decode(15186));
        this.mPageName = content.optString(StringDecoder.decode(15187));
        this.mUrl = content.optString(StringDecoder.decode(15188));

        // Unlike the other string fields, closeTarget gets a decoded default when absent, so
        // isCloseTarget is tested against that default rather than "".
        this.closeTarget = content.optString(StringDecoder.decode(15189), StringDecoder.decode(15190));

        // optBoolean gives false and optInt gives 0 when a key is missing or cannot be coerced; a
        // string "3" for the count yields 3.
        this.isOnline = content.optBoolean(StringDecoder.decode(15191));
        this.mCount = content.optInt(StringDecoder.decode(15192));
        this.mPassThrough = content.optString(StringDecoder.decode(15193));
        this.mHeaderParams = content.optString(StringDecoder.decode(15194));
        this.isImmersive = content.optBoolean(StringDecoder.decode(15195));
        this.mGesture = content.optString(StringDecoder.decode(15196));
    }

    /**
     * 是否关闭目标
     */
    public boolean isCloseTarget(){
        // Calling equals on the decoded constant means a closeTarget set to null by setCloseTarget
        // gives false instead of throwing.
        return StringDecoder.decode(15184).equals(closeTarget);
    }

    public boolean isImmersive() {
        return isImmersive;
    }

    /**
     * 是否在线H5
     */
    public boolean isOnline() {
        return isOnline;
    }

    public void setCloseTarget(String closeTarget) {
        this.closeTarget = closeTarget;
    }

    public void setCount(int count) {
        mCount = count;
    }

    public void setGroupId(String groupId) {
        mGroupId = groupId;
    }

    public void setModuleId(String moduleId) {
        mModuleId = moduleId;
    }

    public void setPageName(String pageName) {
        mPageName = pageName;
    }

    public void setPassThrough(String mPassThrough) {
        this.mPassThrough = mPassThrough;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    /**
     * Any exception while building the object is printed and turns into a null result, so callers
     * must handle null. With org.json, putting a null value removes the key, so a field set to
     * null through a setter is left out of the output.
     */
    public String toJson(){
        try{
            JSONObject json = new JSONObject();
            json.put(StringDecoder.decode(15197), this.mGroupId);
            json.put(StringDecoder.decode(15198), this.mModuleId);
            json.put(StringDecoder.decode(15199), this.mPageName);
            json.put(StringDecoder.decode(15200), this.mUrl);
            json.put(StringDecoder.decode(15201), this.isOnline);
            json.put(StringDecoder.decode(15202), this.mCount);
            json.put(StringDecoder.decode(15203), this.mPassThrough);
            json.put(StringDecoder.decode(15204), this.mHeaderParams);
            json.put(StringDecoder.decode(15205), this.isImmersive);
            json.put(StringDecoder.decode(15206), this.mGesture);
            json.put(StringDecoder.decode(15207), this.closeTarget);
            return json.toString();
        }catch( Exception e){
            e.printStackTrace();
            return null;
        }
    }
}
