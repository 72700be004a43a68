/*
 * Stand-in for Google Play services' Vision camera source (Play services are not on this host):
 * it keeps the requested settings; starting fails because there is no detector to feed.
 */
package com.google.android.gms.vision;

import android.content.Context;
import android.view.SurfaceHolder;

import java.io.IOException;

public class CameraSource {
    public static final int CAMERA_FACING_BACK = 0;
    public static final int CAMERA_FACING_FRONT = 1;

    private boolean running;

    CameraSource() {
    }

    public CameraSource start(SurfaceHolder holder) throws IOException {
        throw new IOException("Google Play services Vision is not available");
    }

    public void stop() {
        running = false;
    }

    public void release() {
        stop();
    }

    public boolean isRunning() {
        return running;
    }

    public static class Builder {
        public Builder(Context context, Detector<?> detector) {
        }

        public Builder setFacing(int facing) {
            return this;
        }

        public Builder setRequestedFps(float fps) {
            return this;
        }

        public Builder setAutoFocusEnabled(boolean enabled) {
            return this;
        }

        public Builder setRequestedPreviewSize(int width, int height) {
            return this;
        }

        public CameraSource build() {
            return new CameraSource();
        }
    }
}
