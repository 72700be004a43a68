/*
 * Parses a JSON title bar description into a TitleBarEntity of public fields, replacing missing or
 * invalid values with fixed defaults. fromJson always returns an entity. If parsing fails partway,
 * fields set before the failure stay, and the others keep Java defaults (null, alpha 0).
 * colorOrDefault checks each color string, and parseButton builds each ButtonEntity.
 */
package com.brilalix.sail.base.ui.titlebar;

import android.graphics.Color;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import decoder.StringDecoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TitleBarEntity implements Serializable {
    public String visibility;
    public String title;
    public String subtitle;
    public String titleColor;
    public String backgroundColor;
    public ButtonEntity leftButton=null;
    public String leftButtonText;
    public ButtonEntity rightButton=null;
    public String rightButtonText;
    /**
     * optDouble defaults to 1.0 when the key is missing, so alpha stays 0 only when parsing fails
     * first.
     */
    public float alpha;
    public List<ButtonEntity> extraButtons;
    /**
     * title is assigned only when its key is present, so a null title means the key was absent.
     */
    public boolean hasTitle() {
        return this.title!=null;
    }
    public static TitleBarEntity fromJson(String json) {
        TitleBarEntity result=new TitleBarEntity();
        // These icon buttons are used when a button key is missing, and both share one imageName.
        ButtonEntity leftIconButton=new ButtonEntity();
        ButtonEntity rightIconButton=new ButtonEntity();
        leftIconButton.label=StringDecoder.decode(1691);
        leftIconButton.imageName=StringDecoder.decode(1692);
        rightIconButton.label=StringDecoder.decode(1693);
        rightIconButton.imageName=StringDecoder.decode(1692);
        try {
            JSONObject jsonObject = new JSONObject(json);
            result.visibility=jsonObject.optString(StringDecoder.decode(1694),StringDecoder.decode(1690));
            if(jsonObject.has(StringDecoder.decode(1689))) {
                result.title = jsonObject.optString(StringDecoder.decode(1689), StringDecoder.decode(1695));
            }
            result.titleColor=colorOrDefault(jsonObject.optString(StringDecoder.decode(1696)), StringDecoder.decode(1697));
            result.backgroundColor= colorOrDefault(jsonObject.optString(StringDecoder.decode(1698)), StringDecoder.decode(1699));
            //透明度，0-1
            result.alpha=(float) jsonObject.optDouble(StringDecoder.decode(1700), 1.0);
            //左侧第一个按钮
            result.leftButtonText=jsonObject.optString(StringDecoder.decode(1701),StringDecoder.decode(1690));
            if(jsonObject.has(( StringDecoder.decode(1688)))){
                result.leftButton=parseButton(jsonObject.optJSONObject(StringDecoder.decode(1688)));
            }else{
                result.leftButton=leftIconButton;
            }
            // The name is set on whichever button was chosen, including one parsed from JSON.
            result.leftButton.name=StringDecoder.decode(1687);
            // A button with neither icon nor label gets its text replaced by a fixed value. This
            // also applies when the key holds a non-object, since parseButton then returns an
            // empty ButtonEntity.
            if(TextUtils.isEmpty(result.leftButton.iconUrl)&&TextUtils.isEmpty(result.leftButton.label)){
                result.leftButtonText=StringDecoder.decode(1702);
            }
            //左侧第二个按钮
            result.rightButtonText=jsonObject.optString(StringDecoder.decode(1703),StringDecoder.decode(1690));
            if(jsonObject.has(( StringDecoder.decode(1686)))){
                result.rightButton=parseButton(jsonObject.optJSONObject(StringDecoder.decode(1686)));
            }else{
                result.rightButton=rightIconButton;
            }
            result.rightButton.name=StringDecoder.decode(1687);
            if(TextUtils.isEmpty(result.rightButton.iconUrl)&&TextUtils.isEmpty(result.rightButton.label)){
                result.rightButtonText=StringDecoder.decode(1702);
            }
            JSONArray extraButtons=jsonObject.optJSONArray(StringDecoder.decode(1704));
            // An empty array leaves extraButtons null rather than an empty list.
            if(extraButtons!=null&&extraButtons.length()>0){
                result.extraButtons= new ArrayList<ButtonEntity>();
                for(int i=0;i<extraButtons.length();i++){
                    result.extraButtons.add(parseButton(extraButtons.optJSONObject(i)));
                }
            }
            result.subtitle =jsonObject.optString(StringDecoder.decode(1705));

        } catch (JSONException e) {

        }
        return result;
    }
    /**
     * Accepts only a seven-character string with the given prefix that Color.parseColor also
     * accepts. A nine-character value fails the length test and gets the default, even if
     * parseColor would take it.
     */
    private static String colorOrDefault(String color,String defaultColor){
        if(!TextUtils.isEmpty(color)&&color.length()==7&&color.startsWith(StringDecoder.decode(1706))){
            try{
                Color.parseColor(color);
                return color;
            }catch (Exception ex){
                return defaultColor;
            }
        }
        return defaultColor;
    }
    private static ButtonEntity parseButton(JSONObject json){
        if(json==null){
            return new ButtonEntity();
        }
        ButtonEntity button = new ButtonEntity();
        button.label=json.optString(StringDecoder.decode(1676),StringDecoder.decode(1677));
        button.iconUrl=json.optString(StringDecoder.decode(1678),StringDecoder.decode(1677));
        button.action=colorOrDefault(json.optString(StringDecoder.decode(1679)), StringDecoder.decode(1680));
        button.extra=json.optString(StringDecoder.decode(1681),StringDecoder.decode(1677));
        // The image name is a fixed prefix followed by the integer value, which is 0 when the key
        // is missing.
        button.imageName=StringDecoder.decode(1677)+json.optInt(StringDecoder.decode(1682),0);
        button.text=json.optString(StringDecoder.decode(1683),StringDecoder.decode(1677));
        // An icon takes precedence and clears the label. Otherwise a button with neither label nor
        // icon gets a fallback label and image.
        if(!TextUtils.isEmpty(button.iconUrl)){
            button.label=StringDecoder.decode(1677);
            return button;
        }
        if(TextUtils.isEmpty(button.label)&&TextUtils.isEmpty(button.iconUrl)){
            button.label=StringDecoder.decode(1684);
            button.imageName=StringDecoder.decode(1685);
            return button;
        }
        return button;
    }
}
