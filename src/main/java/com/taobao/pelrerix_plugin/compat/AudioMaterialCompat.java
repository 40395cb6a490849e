/*
 * Mixes a decoded local audio file into both the captured PCM path and the playout path, using a
 * separate TaoAudioWorker mixer for each. loadLocal creates both workers and a LocalMediaManager2,
 * registers a listener and preloads the file. Decoded buffers arrive in onAudioData and are pushed
 * into stream 2222 of both mixers. processPcmData and processPlayOutData push the live frame as
 * stream 1111, read the mix back into the same buffer, and ask the manager for more decoded data
 * when stream 2222 has room. Completion, stop or a new load tears everything down through
 * destroyLocalMedia.
 */
package com.taobao.pelrerix_plugin.compat;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Handler;
import android.util.Log;

import com.taobao.android.audio.TaoAudioWorker;
import com.taobao.lego.EglCore;
import com.taobao.lego.VideoProcessor;
import com.taobao.lego.base.PcmData;
import com.taobao.pelrerix_plugin.stream.LocalMediaListener;
import com.taobao.pelrerix_plugin.stream.LocalMediaManager2;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 本地音频文件处理 需要注意 这里要使用taoaudioworker 类
 * 处理音频文件，使文件与麦克风的音频
 */
public class AudioMaterialCompat extends VideoProcessor {

    TaoAudioWorker mTaoAudioWorker;
    TaoAudioWorker mTaoAudioWorkerPlay;
    private LocalMediaManager2 mLocalAudioManager;
    private String mMediaPath;
    /**
     * -1 until onAudioFormatChanged reports the decoder's format, and never reset afterwards.
     * Stream 2222 is registered with these values.
     */
    private int mLocalAudioChannelCount = -1;
    private int mLocalAudioSampleRate = -1;
    /**
     * Set by each load. The first processing call that finds the manager in state 3 waits for it
     * and then clears this flag.
     */
    boolean shouldLoadMedia = false;

    /**
     * Each flag records that a stream has been added to a mixer. initMediaManager clears them
     * because the new workers start with no streams.
     */
    private boolean mAudioMediaAttached = false;//本地音频文件
    private boolean mAudioRecordAttached = false;//麦克风音频

    private boolean mAudioRecordPlayAttached = false;


    @Override
    public void init(Context context, Handler previewHandler, EglCore eglCore) {

    }

    @Override
    public void destroy() {

    }

    @Override
    public boolean needObserveYUVData() {
        return false;
    }

    @Override
    public synchronized void processPcmData(PcmData data) {
        // A pending load is awaited only when the manager reports state 3, with the argument 10.
        // Once awaitReady returns, the flag is cleared and later frames skip this step. If the
        // wait is interrupted, the flag stays set and the next frame tries again.
        if(shouldLoadMedia){
            if(mLocalAudioManager!=null){
                if(mLocalAudioManager.getState() == 3){
                    try {
                        //短暂睡眠后开始播放本地音频
                        mLocalAudioManager.awaitReady(10);
                        shouldLoadMedia = false;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Mixing happens only while the manager reports state 4. In any other state the frame
        // passes through unchanged.
        if(mLocalAudioManager!=null&&mLocalAudioManager.getState()== 4){

            if(data.size >0) {
                // Stream 1111 is registered from the first non-empty frame with gain 1.0, while
                // the file stream uses 0.8.
                if (!mAudioRecordAttached) {
                    mTaoAudioWorker.add_stream(1111, data.samplesPerFrame, data.sampleRate, data.channels);
                    mTaoAudioWorker.mixer_link_stream(1111, 1, 1.0f);
                    mAudioRecordAttached = true;
                }
                // Treating each sample as two bytes, data.size / 2 is the frame's total sample
                // count, and the count pushed is per channel. For 1920 bytes of stereo, 960 is
                // checked and 480 is pushed. When there is no room, the frame is left out of the
                // mix, but the output is still read from the mixer.
                if(mTaoAudioWorker.stream_bufleft(1111) > data.size/2){
                    mTaoAudioWorker.push_stream(1111,data.buffer, data.size/2/data.channels);
                }
                // The mix is read into a new array and copied over the caller's buffer only when
                // all data.size bytes come back. A short read leaves the original frame and logs
                // an error.
                byte[] mixData = new byte[data.size];
                if (mTaoAudioWorker.get_mixed_data(mixData, data.size) == data.size) {
                    System.arraycopy(mixData, 0, data.buffer, 0, mixData.length);
                } else {
                    Log.e(LocalMediaCompat.class.getName(), "-------> get Mix data error");
                }

                // The next decoded buffer is asked for once stream 2222 has at least 7168 free.
                // onAudioData leaves a buffer untaken when 4096 or less is free, and the gap
                // between the two limits keeps it from toggling.
                if(mTaoAudioWorker.stream_bufleft(2222)>=7168){
                    mLocalAudioManager.drainAudio();
                }
            }
        }

    }

    /**
     * Same steps as processPcmData, but on the second worker. The playout signal and the captured
     * signal are each mixed with the file separately, and either path can call drainAudio.
     */
    @Override
    public synchronized void processPlayOutData(PcmData data) {
        if(shouldLoadMedia){
            if(mLocalAudioManager!=null){
                if(mLocalAudioManager.getState() == 3){
                    try {
                        //短暂睡眠后开始播放本地音频
                        mLocalAudioManager.awaitReady(10);
                        shouldLoadMedia = false;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        if(mLocalAudioManager!=null&&mLocalAudioManager.getState()== 4) {
            if (data.size > 0) {
                if (!mAudioRecordPlayAttached) {
                    mTaoAudioWorkerPlay.add_stream(1111, data.samplesPerFrame, data.sampleRate, data.channels);
                    mTaoAudioWorkerPlay.mixer_link_stream(1111, 1, 1.0f);
                    mAudioRecordPlayAttached = true;
                }
                if (mTaoAudioWorkerPlay.stream_bufleft(1111) > data.size / 2) {
                    mTaoAudioWorkerPlay.push_stream(1111, data.buffer, data.size / 2 / data.channels);
                }
                byte[] mixData = new byte[data.size];
                if (mTaoAudioWorkerPlay.get_mixed_data(mixData, data.size) == data.size) {
                    System.arraycopy(mixData, 0, data.buffer, 0, mixData.length);
                } else {
                    Log.e(LocalMediaCompat.class.getName(), "-------> get Mix data error");
                }
                if (mTaoAudioWorkerPlay.stream_bufleft(2222) >= 7168) {
                    mLocalAudioManager.drainAudio();
                }
            }
        }

    }

    /**
     * Each call starts a new file and drops any file already loaded.
     */
    public void loadLocal(String path){
        initMediaManager(path);
    }

    /**
     * An older manager and its workers are destroyed first, whatever state the manager is in.
     */
    private void initMediaManager(String videoPath) {
        if (mLocalAudioManager != null || mTaoAudioWorker != null || mTaoAudioWorkerPlay != null) {
            destroyLocalMedia();
        }
        mTaoAudioWorker = new TaoAudioWorker(48000,1,480);
        mTaoAudioWorkerPlay = new TaoAudioWorker(48000,1,480);
        mLocalAudioManager = new LocalMediaManager2();
        mLocalAudioManager.setListener(new LocalMediaListener() {
            @Override
            public void onAudioFormatChanged(MediaFormat configMediaFormat) {
                // A null format keeps the last reported values, which are -1 before any report.
                if (configMediaFormat != null) {
                    mLocalAudioChannelCount = configMediaFormat.getInteger(
                            MediaFormat.KEY_CHANNEL_COUNT);
                    mLocalAudioSampleRate = configMediaFormat.getInteger(
                            MediaFormat.KEY_SAMPLE_RATE);
                }
            }

            // At the end of the file, the buffered live and file audio is dropped and everything
            // is released. A new loadLocal is needed to play again.
            @Override
            public void onCompleted() {
                if(mTaoAudioWorker!=null){
                    mTaoAudioWorker.stream_cleardata(1111);
                    mTaoAudioWorker.stream_cleardata(2222);
                }
                if(mTaoAudioWorkerPlay != null){
                    mTaoAudioWorkerPlay.stream_cleardata(1111);
                    mTaoAudioWorkerPlay.stream_cleardata(2222);
                }
                destroyLocalMedia();
            }

            @Override
            public void onStopped() {
                destroyLocalMedia();

            }

            @Override
            public void onVideoFormatChanged(MediaFormat mediaFormat, boolean start) {

            }

            @Override
            public void onAudioData(ByteBuffer byteBuffer, MediaCodec.BufferInfo bufferInfo) {
                // Only buffers with bytes left between position and limit are used; empty ones are
                // ignored.
                if (byteBuffer.limit() - byteBuffer.position() > 0) {
                    if (!mAudioMediaAttached) {
                        // On the first non-empty buffer, stream 2222 is added to both mixers with
                        // 1024, the decoder's rate and channel count, and gain 0.8.
                        mTaoAudioWorker.add_stream(2222, 1024, mLocalAudioSampleRate, mLocalAudioChannelCount);
                        mTaoAudioWorker.mixer_link_stream(2222, 1,
                                0.8F);
                        mTaoAudioWorkerPlay.add_stream(2222,1024, mLocalAudioSampleRate, mLocalAudioChannelCount);
                        mTaoAudioWorkerPlay.mixer_link_stream(2222,1,0.8F);

                        mAudioMediaAttached = true;
                    }
                    // The buffer is read only when the capture mixer's stream 2222 has more than
                    // 4096 free. The same bytes go to both mixers so they stay in step; if there
                    // is no room, the buffer is left unread.
                    if(mTaoAudioWorker.stream_bufleft(2222) > 4096) {
                        byte[] audioPcm = new byte[byteBuffer.limit() - byteBuffer.position()];
                        byteBuffer.get(audioPcm, 0, byteBuffer.limit() - byteBuffer.position());
                        // The per-channel sample count is bytes / 2 / channels, so 4096 bytes of
                        // stereo gives 1024.
                        mTaoAudioWorker.push_stream(2222, audioPcm, audioPcm.length / 2 / mLocalAudioChannelCount);
                        mTaoAudioWorkerPlay.push_stream(2222,audioPcm, audioPcm.length/ 2 / mLocalAudioChannelCount);
                    }else {
                        // no room left in the mixer buffer
                        mLocalAudioManager.requestMoreData();
                    }
                }
            }
        });
        // The flags are reset after the new workers exist, so each stream is added again to the
        // new mixers on its first frame or buffer.
        shouldLoadMedia = true;
        mAudioMediaAttached = false;
        mAudioRecordAttached = false;
        mAudioRecordPlayAttached = false;
        // An IOException from setDataSource or preload is only printed. shouldLoadMedia stays true
        // and the new workers stay in place.
        try {
            mMediaPath = videoPath;
            mLocalAudioManager.setDataSource(mMediaPath);
            mLocalAudioManager.setLooping(false);
            mLocalAudioManager.preload();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized with both processing methods, so a frame is never mixed while the workers are
     * being disposed. The manager is released first, then each worker is cleared, disposed and
     * dropped. The attach flags are left as they are, and the next load resets them.
     */
    public synchronized void destroyLocalMedia() {
        mMediaPath = null;
        if (mLocalAudioManager != null) {
            mLocalAudioManager.release();
            mLocalAudioManager = null;
        }
        //清楚数据的流 与释放worker 同步处理
        if(mTaoAudioWorker!=null){
            mTaoAudioWorker.stream_cleardata(1111);
            mTaoAudioWorker.stream_cleardata(2222);
            mTaoAudioWorker.dispose();
            mTaoAudioWorker = null;
        }
        if(mTaoAudioWorkerPlay!=null){
            mTaoAudioWorkerPlay.stream_cleardata(1111);
            mTaoAudioWorkerPlay.stream_cleardata(2222);
            mTaoAudioWorkerPlay.dispose();
            mTaoAudioWorkerPlay = null;
        }
    }
}
