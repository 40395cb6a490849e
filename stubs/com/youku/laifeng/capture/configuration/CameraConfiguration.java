// Stand-in for the laifeng capture SDK's camera settings
// (com.youku.laifeng.capture.configuration.CameraConfiguration): orientation and facing.
package com.youku.laifeng.capture.configuration;

import android.hardware.Camera;

public final class CameraConfiguration {
    public enum Orientation { LANDSCAPE, PORTRAIT }

    public final Orientation orientation;
    public final int facing = Camera.CameraInfo.CAMERA_FACING_FRONT;

    private CameraConfiguration(Builder builder) {
        orientation = builder.orientation;
    }

    public static class Builder {
        private Orientation orientation = Orientation.PORTRAIT;

        public Builder setOrientation(Orientation orientation) {
            this.orientation = orientation;
            return this;
        }

        public CameraConfiguration build() {
            return new CameraConfiguration(this);
        }
    }
}
