package com.alibaba.security.plugin.audioporn.model;

import java.io.Serializable;

/** Configuration of the audio-porn check: which model to download and the audio it is fed. */
public class AudioConfig implements Serializable {
    public AlgoModel algoModel;
    public AlgoParam algoParam;

    /** The model to use: its version and download url. */
    public static class AlgoModel implements Serializable {
        public String version;
        public String url;
    }

    /** The audio format: bits per sample, channels and sample rate. */
    public static class AlgoParam implements Serializable {
        public int bit;
        public int channel;
        public int sampleRate;
    }
}
