// Stand-in for the image picker SDK's options (com.taobao.android.pissarro.external.Config), made by
// its Builder: single or multiple pick, how many, the crop ratio, the mode and the editor's switches.
package com.taobao.android.pissarro.external;

public class Config {
    private boolean multiple;
    private int maxCount;
    private int mode;
    private AspectRatio aspectRatio;
    private boolean cameraFilter;
    private boolean clip;
    private boolean graffiti;
    private boolean mosaic;
    private boolean fmt;

    public static class Builder {
        private final Config config = new Config();

        public Builder setMultiple(boolean multiple) {
            config.multiple = multiple;
            return this;
        }

        public Builder setMaxCount(int maxCount) {
            config.maxCount = maxCount;
            return this;
        }

        public Builder setMode(int mode) {
            config.mode = mode;
            return this;
        }

        public Builder setAspectRatio(AspectRatio aspectRatio) {
            config.aspectRatio = aspectRatio;
            return this;
        }

        public Builder enableCameraFilter(boolean on) {
            config.cameraFilter = on;
            return this;
        }

        public Builder enableClip(boolean on) {
            config.clip = on;
            return this;
        }

        public Builder enableGraffiti(boolean on) {
            config.graffiti = on;
            return this;
        }

        public Builder enableMosaic(boolean on) {
            config.mosaic = on;
            return this;
        }

        public Builder enableFmt(boolean on) {
            config.fmt = on;
            return this;
        }

        public Config build() {
            return config;
        }
    }
}
