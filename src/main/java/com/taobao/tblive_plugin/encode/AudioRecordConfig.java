package com.taobao.tblive_plugin.encode;

/**
 * The AAC encoding of a recording: sample rate of the PCM fed in (mono, 16 bit) and bitrate.
 */
public class AudioRecordConfig {
    public final int sampleRate;
    public final int bitrate;

    private AudioRecordConfig(AudioRecordConfigBuilder builder) {
        this.sampleRate = builder.sampleRate;
        this.bitrate = builder.bitrate;
    }

    public static AudioRecordConfig createDefault() {
        return new AudioRecordConfigBuilder().build();
    }

    public static class AudioRecordConfigBuilder {
        private int sampleRate = 44100;
        private int bitrate = 64000;

        public AudioRecordConfigBuilder setSampleRate(int sampleRate) {
            this.sampleRate = sampleRate;
            return this;
        }

        public AudioRecordConfig build() {
            return new AudioRecordConfig(this);
        }
    }
}
