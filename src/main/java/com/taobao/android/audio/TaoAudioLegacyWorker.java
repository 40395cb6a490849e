/*
 * Gives Java access to a native audio engine with FTRANS, WUW and TTS features, clips, input
 * streams, stream processors and a mixer. The constructor first initialises native state from the
 * sample rates and channel count. It then syncs assets into the files directory, so the setup
 * overloads without a path can point native code at that directory. Every native method is
 * synchronized, so calls on one instance are serialised on its monitor. Native results reach
 * ftrans_callback, which forwards them to the FtransCallback registered with FTRANS_cbsetup.
 */
package com.taobao.android.audio;

import android.content.Context;

import java.io.Serializable;
import java.util.HashMap;

public class TaoAudioLegacyWorker implements Serializable {
    private long handle= 0, mutex = 0;
    private FtransCallback tac_ftrans;
    private WuwCallback tac_wuw;
    /**
     * The setup overloads use this Context to resolve the files directory through getFilesDirPath.
     */
    private Context context_;

    static {
        // Instantiating NativeLibLoader forces its static initializer to run, so the libraries are
        // loaded before any native method of this class is called.
        new NativeLibLoader();
    }

    public TaoAudioLegacyWorker(int in_freq, int out_freq, int out_chan, Context context) {
        context_ = context;
        initialise(in_freq, out_freq, out_chan);
        // The sync runs on every construction but copies only when the asset version differs from
        // the stored one, so later constructions do little work.
        AssetCopyUtils.syncAssets(context_);
    }

    private synchronized native void initialise(int in_freq, int out_freq, int out_chan);

    //Callback from NDK
    public void ftrans_callback(String txt,boolean txt_available, int status)
    {
        // The null check means results that arrive before FTRANS_cbsetup, or after it is given
        // null, are dropped.
        if(null !=tac_ftrans)
            tac_ftrans.ftrans_callback(txt, txt_available, status);
    }
    public void wuw_callback(String operation, boolean NeedSwitch)
    {
    }

    /**
     * Set this before FTRANS_start; passing null stops forwarding.
     */
    public void FTRANS_cbsetup(FtransCallback cb){ tac_ftrans = cb; }
    public synchronized native int FTRANS_setup(String models);
    /**
     * Passes the app files directory, where syncAssets placed the listed assets, as the models
     * argument.
     */
    public int FTRANS_setup(){return FTRANS_setup(AssetCopyUtils.getFilesDirPath(context_));}
    public synchronized native int FTRANS_start(String ftkwords, boolean is_offline);
    public synchronized native int FTRANS_stop();
    public synchronized native int FTRANS_close();
    public synchronized native int FTRANS_available();
    public synchronized native int FTRANS_opened();
    public synchronized native int FTRANS_finished();

    public void WUW_cbsetup(WuwCallback cb){ tac_wuw = cb; }
    public synchronized native int WUW_setup(String models);
    public int WUW_setup(){return WUW_setup(AssetCopyUtils.getFilesDirPath(context_));}
    public synchronized native int WUW_start(String opstring);
    public synchronized native int WUW_link_stream(int in_stream);
    public synchronized native int WUW_link_clip(int in_clip);
    public synchronized native int WUW_stop();
    public synchronized native int WUW_close();
    public synchronized native int WUW_available();
    public synchronized native int WUW_opened();
    public synchronized native int WUW_finished();

    public synchronized native int TTS_setup(String opstring, String models);
    /**
     * Here the files directory fills the first parameter, opstring, and the caller's string is
     * passed on as models.
     */
    public int TTS_setup(String models){return TTS_setup(AssetCopyUtils.getFilesDirPath(context_), models);}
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
     * Unlike the TaoAudioWorker version, this processor takes a string and a map of string options
     * rather than sample rates and a channel count.
     */
    public synchronized native int add_stream_processor(int stream_id,String aecinfo, HashMap<String, String> info);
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
    public synchronized native int put_stream(int stream_id, short[] data, int len);
    public synchronized native int stream_cleardata(int stream_id);
    public synchronized native int stream_finished(int stream_id);
    public synchronized native int stream_bufleft(int stream_id);
    public synchronized native int get_stream(int stream_id, short[] data, int len);
    public synchronized native int process_stream(int stream_id, short[] data, int data_size);
    public synchronized native int get_num_processed_samples(int stream_id);
    public synchronized native int get_remaining_processed_data(int stream_id, short[] data, int data_size);

    public synchronized native int mixer_link_stream(int stream_id, int gain, float dither);
    public synchronized native int mixer_link_clip(int clip, int gain);
    public synchronized native int mixer_link_TTS(int gain);

    //out_data: out_size is the bytes
    public synchronized native int get_mixed_data(byte[] data, int out_size);
    //out_data: out_size is samples
    public synchronized native int get_mixed_data(short[] out_data, int out_size);

    /**
     * Nothing in this class calls dispose, so the owner decides when native state is disposed.
     */
    public synchronized native void dispose();
}
