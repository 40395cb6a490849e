package com.taobao.tblive_plugin.encode;

/**
 * The H.264 encoding of a recording drawn into the encoder's input surface: size, bitrate (in
 * kbit/s, as the push configs give it) and frame rate.
 */
public class VideoRecordConfig {
    public final int width;
    public final int height;
    public final int bitrate;
    public final int frameRate;

    private VideoRecordConfig(VideoRecordConfigBuilder builder) {
        this.width = builder.width;
        this.height = builder.height;
        this.bitrate = builder.bitrate;
        this.frameRate = builder.frameRate;
    }

    public static VideoRecordConfig createDefault() {
        return new VideoRecordConfigBuilder().build();
    }

    public static class VideoRecordConfigBuilder {
        private int width = 720;
        private int height = 1280;
        private int bitrate = 6000;
        private int frameRate = 25;

        public VideoRecordConfigBuilder setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public VideoRecordConfigBuilder setBitrate(int bitrate) {
            this.bitrate = bitrate;
            return this;
        }

        public VideoRecordConfig build() {
            return new VideoRecordConfig(this);
        }
    }
}
