/*
 * Mirrors TaoAudioLegacyWorker's TTS, clip, stream and mixer methods without the FTRANS, WUW,
 * callback and asset-sync parts. It adds stream processor modes, a smart switch setting and a mute
 * duration setting. The constructor only initialises native state from the sample rates and
 * channel count. Every public native method is synchronized, but initialise is not.
 */
package com.taobao.android.audio;

import java.io.Serializable;

public class TaoAudioWorker implements Serializable {
    private long handle= 0, mutex = 0;

    static {
        // Loading NativeLibLoader first makes the native libraries available before the
        // constructor calls initialise.
        new NativeLibLoader();
    }

    public TaoAudioWorker(int in_freq, int out_freq, int out_chan) {
        initialise(in_freq, out_freq, out_chan);
    }

    /**
     * Unlike the other native methods, this one is not synchronized; it runs only from the
     * constructor, before the object can be shared.
     */
    private native void initialise(int in_freq, int out_freq, int out_chan);

    /**
     * There is no overload that fills in the files directory, so callers pass both strings
     * themselves.
     */
    public synchronized native int TTS_setup(String opstring, String models);
    public synchronized native int TTS_play(String txt);
    public synchronized native int TTS_stop();
    public synchronized native int TTS_close();
    public synchronized native int TTS_available();
    public synchronized native int TTS_retrieve(short[] data, int len);
    public synchronized native int TTS_opened();
    public synchronized native int TTS_finished();

    public synchronized native int add_clip(int clip_id, String path);
    public synchronized native int add_clip(int clip_id, short[] data, int data_size, int repeat, int gaugin);
    public synchronized native int start_clip(int clip_id);
    public synchronized native int stop_clip(int clip_id);
    public synchronized native int clip_finished(int clip_id);

    public synchronized native int add_stream(int opstring, int data_size, int capacity, int interleave);
    /**
     * This processor is configured with sample rates and a channel count instead of the legacy
     * string and map options.
     */
    public synchronized native int add_stream_processor(int stream_id, int in_freq, int out_freq, int out_chan);
    /**
     * @param data: input data
     * @param data_size: data amount in bytes that will be pushed
     */
    public synchronized native int push_stream(int stream_id, byte[] data, int data_size);
    /**
     * @param data: input data
     * @param data_size: data amount in shorts that will be pushed
     */
    public synchronized native int push_stream(int stream_id, short[] data, int data_size);
    public synchronized native int stream_finished(int stream_id);
    public synchronized native int stream_bufleft(int stream_id);
    public synchronized native int process_stream(int stream_id, byte[] data, int data_size);
    public synchronized native int process_stream(int stream_id, short[] data, int data_size);

    public synchronized native int mixer_link_stream(int stream_id, int gain, float dither);
    public synchronized native int mixer_link_clip(int clip, int gain);
    public synchronized native int mixer_link_TTS(int gain);

    //out_data: out_size is the bytes
    public synchronized native int get_mixed_data(byte[] data, int out_size);
    //out_data: out_size is samples
    public synchronized native int get_mixed_data(short[] out_data, int out_size);

    public synchronized native int set_stream_processor_mode(int stream_id, int messageLStart);

    public synchronized native int set_smart_switch_mode(boolean isConnectVoip);

    public synchronized  native int get_smart_switch_status();

    public synchronized native int get_mute_duration_ms();

    public synchronized native int set_mute_duration_ms(int value);

    public synchronized native int stream_cleardata(int stream_id);

    /**
     * Nothing in this class calls dispose, so the owner decides when native state is disposed.
     */
    public synchronized native void dispose();
}
