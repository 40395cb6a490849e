// Stand-in for the RTC engine's external audio hook (com.taobao.artc.api.ArtcExternalAudioProcess):
// the engine hands each recorded audio frame to it. With no engine, no frame ever comes.
package com.taobao.artc.api;

public class ArtcExternalAudioProcess {
    public static class AudioFrame {
        public byte[] audio_data;
        public int audio_data_len;
        public int audio_level;
        public int sample_rate;
        public int sample_per_channel;
        public int channels;
        public boolean is_speech;
        public long timestamp;
    }
}
