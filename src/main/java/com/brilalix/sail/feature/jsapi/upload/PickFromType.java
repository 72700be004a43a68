/*
 * Maps the picker tags read from request JSON to camera, gallery or file-manager choices; fromTag
 * returns null for any unknown tag.
 */
package com.brilalix.sail.feature.jsapi.upload;

public enum PickFromType {
    CAMERA("camera"),
    GALLERY("album"),
    FILE_MANAGER("file");
    
    private final String tag;

    public static PickFromType fromTag(String tag) {
        for (PickFromType type : values()) {
            if (type.tag.equals(tag)) {
                return type;
            }
        }
        return null;
    }

    private PickFromType(String tag) {
        this.tag = tag;
    }
}
