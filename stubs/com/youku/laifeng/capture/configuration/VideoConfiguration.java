// Stand-in for the laifeng capture SDK's video encode settings
// (com.youku.laifeng.capture.configuration.VideoConfiguration): size, bitrate range, fps, key-frame
// interval, with the builder the callers use.
package com.youku.laifeng.capture.configuration;

public final class VideoConfiguration {
    public final int width;
    public final int height;
    public final int minBps;
    public final int maxBps;
    public final int fps;
    public final int ifi;
    public final String mime = "video/avc";

    private VideoConfiguration(Builder builder) {
        width = builder.width;
        height = builder.height;
        minBps = builder.minBps;
        maxBps = builder.maxBps;
        fps = builder.fps;
        ifi = builder.ifi;
    }

    public static VideoConfiguration createDefault() {
        return new Builder().build();
    }

    public static class Builder {
        private int width = 360;
        private int height = 640;
        private int minBps = 300;
        private int maxBps = 800;
        private int fps = 15;
        private int ifi = 2;

        public Builder setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setBps(int minBps, int maxBps) {
            this.minBps = minBps;
            this.maxBps = maxBps;
            return this;
        }

        public Builder setFps(int fps) {
            this.fps = fps;
            return this;
        }

        public Builder setIfi(int ifi) {
            this.ifi = ifi;
            return this;
        }

        public VideoConfiguration build() {
            return new VideoConfiguration(this);
        }
    }
}
