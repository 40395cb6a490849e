// Stand-in for the laifeng capture SDK's audio settings
// (com.youku.laifeng.capture.configuration.AudioConfiguration): sample rate, channels, PCM encoding.
package com.youku.laifeng.capture.configuration;

import android.media.AudioFormat;

public final class AudioConfiguration {
    public final int frequency;
    public final int channelCount;
    public final int encoding = AudioFormat.ENCODING_PCM_16BIT;

    private AudioConfiguration(Builder builder) {
        frequency = builder.frequency;
        channelCount = builder.channelCount;
    }

    public static AudioConfiguration createDefault() {
        return new Builder().build();
    }

    public static class Builder {
        private int frequency = 44100;
        private int channelCount = 1;

        public Builder setFrequency(int frequency) {
            this.frequency = frequency;
            return this;
        }

        public Builder setChannelCount(int channelCount) {
            this.channelCount = channelCount;
            return this;
        }

        public AudioConfiguration build() {
            return new AudioConfiguration(this);
        }
    }
}
