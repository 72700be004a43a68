package com.brilalix.sail.export.provider.orientation;

public enum OrientationEnum {
    PORTRAIT,
    LANDSCAPE,
    UNSPECIFIED
}
