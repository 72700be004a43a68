/*
 * Holds whether orientation control is enabled and which orientation to use, starting disabled and
 * in portrait; the setters apply no checks, so a null orientation is accepted.
 */
package com.brilalix.sail.webview;

import com.brilalix.sail.export.provider.orientation.OrientationEnum;

public class OrientationState {
    private boolean enabled = false;
    private OrientationEnum orientation = OrientationEnum.PORTRAIT;

    public void setEnabled(boolean flag) {
        this.enabled = flag;
    }

    public OrientationEnum getOrientation() {
        return orientation;
    }

    public void setOrientation(OrientationEnum orientation) {
        this.orientation = orientation;
    }

    public boolean getEnabled() {
        return this.enabled;
    }

}
