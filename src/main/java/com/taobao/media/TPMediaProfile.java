package com.taobao.media;

import android.media.AudioFormat;

/**
 * The settings of one recording as the recorder collects them: sources, output format, codecs,
 * frame sizes (the camera's and the desired output), frame rate, bit rate, audio sample rates and
 * channels, and the quality level. {@code audioChannels} is the capture's channel configuration
 * (AudioFormat.CHANNEL_IN_*, as AudioRecord takes it); the audio sample format is 16-bit PCM unless set.
 */
public class TPMediaProfile {

    public int audioSource;
    public int videoSource;
    public int fileFormat;
    public int audioCodec;
    public int videoCodec;

    public int videoFrameWidth;
    public int videoFrameHeight;
    public int videoDesiredWidth;
    public int videoDesiredHeight;
    public int videoFrameRate;
    public int videoBitRate;

    public int audioSampleRate;
    public int encodeSampleRate;
    public int audioChannels;
    public int audioFormat = AudioFormat.ENCODING_PCM_16BIT;

    public int quality;

    /** The number of channels of the channel configuration. */
    public int getAudioChannelCount() {
        if (audioChannels == AudioFormat.CHANNEL_IN_STEREO) {
            return 2;
        }
        if (audioChannels == AudioFormat.CHANNEL_IN_MONO) {
            return 1;
        }
        return Integer.bitCount(audioChannels);
    }

    /** The bits of one encoded sample of the audio format. */
    public int getEncodeBitsPerSample() {
        switch (audioFormat) {
            case AudioFormat.ENCODING_PCM_8BIT:
                return 8;
            case AudioFormat.ENCODING_PCM_FLOAT:
                return 32;
            default:
                return 16;
        }
    }
}
