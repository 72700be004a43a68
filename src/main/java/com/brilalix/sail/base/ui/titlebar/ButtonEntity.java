/*
 * Serializable holder for a title-bar button's text, icon, image, value, tag, action, extra, label
 * and name. It is filled either by the five-argument constructor or by direct field writes, such
 * as those in ItemButton.toEntity.
 */
package com.brilalix.sail.base.ui.titlebar;

import java.io.Serializable;

public class ButtonEntity implements Serializable {

    public String text;

    public String iconUrl;
    public String imageName;
    public String value;
    public String tag;

    public String action;
    public String extra;
    public String label;
    public String name;

    public ButtonEntity() {
    }

    /**
     * Sets only label, icon URL, action, extra and image name; text, value, tag and name stay
     * null.
     */
    public ButtonEntity(String label, final String iconUrl, final String action, final String extra, String imageName) {
        this.label = label;
        this.iconUrl = iconUrl;
        this.action = action;
            this.extra = extra;
            this.imageName = imageName;
        }

    public String getTag() {
        return tag;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getAction() {
        return action;
    }

}
