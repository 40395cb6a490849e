/*
 * Plays a local media file inside the live picture and mixes its audio into the captured audio.
 * getExternalVideoLegoProcessor returns a processor whose onAttach adds a full-size layout and
 * media view to the screen layout. Once that view's surface texture has arrived and loadLocal has
 * set a path, a later call creates LocalMediaManager2 and the mixer. Decoded media audio enters
 * mixer stream 2222 from the listener, while processPcmData pushes each recorded frame into stream
 * 1111 and overwrites the frame with the mixed output. The destroy methods release the manager and
 * the mixer and clear the path, so nothing is rebuilt.
 */
package com.taobao.pelrerix_plugin.compat;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.taobao.android.audio.TaoAudioWorker;
import com.taobao.lego.EglCore;
import com.taobao.lego.VideoProcessor;
import com.taobao.lego.base.PcmData;
import com.taobao.lego.shader.TextureShader;
import com.taobao.lego.virtualview.surface.AgentManager;
import com.taobao.lego.virtualview.system.IRDecorView;
import com.taobao.lego.virtualview.view.IRFrameLayout;
import com.taobao.lego.virtualview.view.IRMediaView;
import com.taobao.pelrerix_plugin.stream.LocalMediaListener;
import com.taobao.pelrerix_plugin.stream.LocalMediaManager2;

import java.io.IOException;
import java.nio.ByteBuffer;

public class MaskEffectCompat extends VideoProcessor {

    private Context mContext;
    private SurfaceTexture mLocalSurfaceTexture;
    private LocalMediaManager2 mLocalMediaManager;
    /**
     * Filled by onAudioFormatChanged; stream 2222 is added with whatever these hold when the first
     * audio chunk arrives.
     */
    private int mLocalAudioChannelCount = -1;
    private int mLocalAudioSampleRate = -1;
    private IRMediaView mLocalMediaView;
    TaoAudioWorker mTaoAudioWorker;
    boolean mOesBase = false;
    /**
     * Stays true from initMediaManager until the media is started for pre-live, or until
     * processPcmData has waited for readiness and shown the layout.
     */
    boolean shouldLoadMedia = false;
    /**
     * While true, neither stream gets new data and processPcmData leaves the recorded frame
     * untouched.
     */
    boolean mMuteLocalMedia = false;
    private boolean mAudioMediaAttached = false;
    private boolean mAudioRecordAttached = false;
    private IRFrameLayout mScreenLayout;
    private IRFrameLayout mCameraLayout;
    private IRFrameLayout mLocalMediaLayout;
    private IRDecorView mDecorView;
    private VideoProcessor.LegoProcessor mExternalLegoVideoProcesser;
    private String mMediaPath;
    private boolean mKeepRender;
    private boolean mPreLive = false;
    boolean legoLegoProcessorAttached = false;
    boolean mSerTest = false;
    TextureShader mDescrible;

    public MaskEffectCompat() {
    }

    @Override
    public void init(Context context, Handler handler, EglCore egl) {
        mContext = context;
    }

    @Override
    public boolean needObserveYUVData() {
        return false;
    }

    @Override
    public void processPcmData(PcmData data) {
        // awaitReady is given 10; if the wait is interrupted the flag stays true, and the wait
        // repeats on the next frame.
        if (shouldLoadMedia && mLocalMediaManager != null) {
            try {
                mLocalMediaManager.awaitReady(10);
                setParams();
                shouldLoadMedia = false;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // stream 1111 carries the recorded audio, stream 2222 the local media audio
        if (mLocalMediaManager != null && mLocalMediaManager.getState() == 4 && !mMuteLocalMedia && data.length > 0) {
            // Reached only while the manager is in state 4, which isLocalMediaPlaying treats as
            // playing, while the media is unmuted, and when the frame holds data.
            byte[] mixBuff;
            // The recorded stream is registered once, on the first mixed frame, using that frame's
            // frame count, rate and channels. Its gain is 1.0, against 0.8 for the media stream.
            if (!mAudioRecordAttached) {
                mTaoAudioWorker.add_stream(1111, data.frameCount, data.sampleRate, data.channelCount);
                mTaoAudioWorker.mixer_link_stream(1111, 1, 1.0F);
                mAudioRecordAttached = true;
            }

            // Free space is compared with half the byte length: a 1920-byte frame needs more than
            // 960 free, or it is not pushed. The push count treats the data as 2-byte samples
            // split over the channels, so 1920 stereo bytes push 480.
            if (mTaoAudioWorker.stream_bufleft(1111) > data.length / 2) {
                mTaoAudioWorker.push_stream(1111, data.data, data.length / 2 / data.channelCount);
            }

            mixBuff = new byte[data.length];
            // The mixed output replaces the recorded bytes in place only when the mixer returns
            // exactly the requested length; otherwise the frame passes on unmixed.
            if (mTaoAudioWorker.get_mixed_data(mixBuff, data.length) == data.length) {
                System.arraycopy(mixBuff, 0, data.data, 0, mixBuff.length);
            } else {
                Log.e(LocalMediaCompat.class.getName(), "-------> get Mix data error");
            }

            // Asks the manager to drain more media audio once stream 2222 has at least 7168 free.
            if (mTaoAudioWorker.stream_bufleft(2222) >= 7168) {
                mLocalMediaManager.drainAudio();
            }
        }

    }

    @Override
    public void destroy() {
    }

    @Override
    public LegoProcessor getExternalVideoLegoProcessor() {
        // The manager is built only after a path is loaded and the media view's surface texture
        // has arrived. The texture arrives after onAttach, so this method must run again after
        // attach before playback can be set up.
        if (mLocalMediaManager == null && !TextUtils.isEmpty(mMediaPath) && mLocalSurfaceTexture != null) {
            initMediaManager();
            setParams();
            if (shouldLoadMedia && mLocalMediaManager != null) {
                // For pre-live, the media starts here at once. Otherwise shouldLoadMedia stays
                // true and processPcmData later waits for readiness.
                if (mPreLive){
                    try {
                        mLocalMediaManager.start();
                        shouldLoadMedia = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        if (mExternalLegoVideoProcesser == null) {
            mExternalLegoVideoProcesser = new LegoProcessor() {
                @Override
                public boolean isReady() {
                    return legoLegoProcessorAttached;
                }

                @Override
                public void onAttach(IRDecorView decorView, AgentManager agentManager) {
                    // The view tree is built only once; a repeat attach just marks the processor
                    // ready again.
                    if (mLocalMediaView == null) {
                        mDecorView = decorView;
                        if (mScreenLayout == null) {
                            mScreenLayout = (IRFrameLayout) mDecorView.findViewById(2);
                        }

                        if (mCameraLayout == null) {
                            mCameraLayout = (IRFrameLayout) mDecorView.findViewById(3);
                        }

                        FrameLayout.LayoutParams frameLayout1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        mLocalMediaLayout = new IRFrameLayout();
                        // The new layout goes into the screen layout found with id 2. It starts
                        // with visibility 1, and setParams switches it to 0.
                        mScreenLayout.addView(mLocalMediaLayout, frameLayout1, agentManager.getAgent("default"));
                        FrameLayout.LayoutParams localFrameLayout = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        mLocalMediaView = new IRMediaView(2, new IRMediaView.SurfaceTextureObserver() {
                            @Override
                            public void onSurfaceTextureRdy(SurfaceTexture surfaceTexture) {
                                // Kept for initMediaManager, which passes it to the manager's
                                // setSurfaceTexture.
                                mLocalSurfaceTexture = surfaceTexture;
                            }
                        });
                        mDescrible = new TextureShader();
                        mLocalMediaView.registerShaderDescrible(mDescrible);
                        mLocalMediaView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        mLocalMediaLayout.addView(mLocalMediaView, localFrameLayout, agentManager.getAgent("default"));
                        mLocalMediaLayout.setVisibility(1);
                    }
                    legoLegoProcessorAttached = true;
                }

                @Override
                public void onDestroy() {

                }

                @Override
                public void onStateChanged(boolean resumed, String extraInfo) {
                }
            };
        }

        return mExternalLegoVideoProcesser;
    }

    /**
     * Only stores the path and the flag; nothing loads until getExternalVideoLegoProcessor next
     * runs with a surface ready.
     */
    public void loadLocal(String mediaLocalPath, boolean baseOES) {
        mMediaPath = mediaLocalPath;
        mOesBase = baseOES;

    }

    public void setSerTest(boolean mSer) {
        mSerTest = mSer;
    }

    public void setPreLive(boolean preLive){
        mPreLive = preLive;
    }

    private void initMediaManager() {
        // Resets the attach and mute flags so both streams are registered again on the new mixer.
        shouldLoadMedia = true;
        mAudioMediaAttached = false;
        mAudioRecordAttached = false;
        mMuteLocalMedia = false;
        mTaoAudioWorker = new TaoAudioWorker(48000, 1, 480);
        mLocalMediaManager = new LocalMediaManager2();
        mLocalMediaManager.setListener(new LocalMediaListener() {
            @Override
            public void onVideoFormatChanged(MediaFormat format, boolean isH265) {
                final int width = format.getInteger("width");
                final int height = format.getInteger("height");
                if (mLocalMediaView != null) {
                    // The view gets half the reported width: a 1440x1280 format gives 720x1280.
                    mLocalMediaView.updateSize(width / 2, height);
                }

            }

            @Override
            public void onAudioFormatChanged(MediaFormat format) {
                if (format != null) {
                    mLocalAudioChannelCount = format.getInteger("channel-count");
                    mLocalAudioSampleRate = format.getInteger("sample-rate");
                }

            }

            @Override
            public void onAudioData(ByteBuffer audioBuffer, MediaCodec.BufferInfo mAudioBufferInfo) {
                if (audioBuffer.limit() - audioBuffer.position() > 0) {
                    if (!mAudioMediaAttached) {
                        // Stream 2222 is registered on the first non-empty chunk, using the format
                        // from onAudioFormatChanged and gain 0.8.
                        mTaoAudioWorker.add_stream(2222, 1024, mLocalAudioSampleRate, mLocalAudioChannelCount);
                        mTaoAudioWorker.mixer_link_stream(2222, 1, 0.8F);
                        mAudioMediaAttached = true;
                    }

                    if (!mMuteLocalMedia) {
                        // The chunk is copied and pushed only while more than 4096 free remain;
                        // otherwise it is left unread and requestMoreData is called. The push
                        // count divides bytes by 2 and by the channel count, so 4096 stereo bytes
                        // push 1024.
                        if (mTaoAudioWorker.stream_bufleft(2222) > 4096) {
                            byte[] cat = new byte[audioBuffer.limit() - audioBuffer.position()];
                            audioBuffer.get(cat, 0, audioBuffer.limit() - audioBuffer.position());
                            mTaoAudioWorker.push_stream(2222, cat, cat.length / 2 / mLocalAudioChannelCount);
                        } else {
                            mLocalMediaManager.requestMoreData();
                        }
                    }
                }

            }

            @Override
            public void onPlaybackReset(boolean isFlushAudio) {
                if (mTaoAudioWorker != null) {
                    // Empties both streams so audio buffered before the reset is not mixed after
                    // it.
                    mTaoAudioWorker.stream_cleardata(1111);
                    mTaoAudioWorker.stream_cleardata(2222);
                }

            }

            @Override
            public void onCompleted() {
                // Finishing playback tears down the manager, the mixer and the layout.
                destroyLocalMedia();
            }
        });

        try {
            mLocalMediaManager.setDataSource(mMediaPath);
            mLocalMediaManager.setLooping(false);
            // preload runs only for pre-live. An IOException from any of these calls is printed,
            // and the later setup calls are skipped.
            if (mPreLive){
                mLocalMediaManager.preload();
            }
            mLocalMediaManager.setSurfaceTexture(mLocalSurfaceTexture);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public void changeLocalMediaBase() {
        // Flips the flag reported by isCameraBase and shows the layout again.
        mOesBase = !mOesBase;
        setParams();
    }

    public void setParams() {
        // mDecorView is set only in onAttach, together with both layouts and the view, so before
        // attach this does nothing.
        if (mDecorView != null) {
            mLocalMediaLayout.setVisibility(0);
            mScreenLayout.bringToFront(mLocalMediaView);
        }

    }

    public boolean isCameraBase() {
        return mOesBase;
    }

    public void changeLocalMediaState() {
        if (mLocalMediaManager != null) {
            // Toggles between state 5, which is resumed, and state 4, which is paused; any other
            // state is left alone.
            if (mLocalMediaManager.getState() == 5) {
                mLocalMediaManager.resume();
            } else if (mLocalMediaManager.getState() == 4) {
                mLocalMediaManager.pause();
            }
        }

    }

    public boolean isLocalMediaAttach() {
        // The media counts as attached in either of the two toggled states, 4 or 5.
        return mLocalMediaManager == null ? false : mLocalMediaManager.getState() == 4 || mLocalMediaManager.getState() == 5;
    }

    public boolean isLocalMediaPlaying() {
        return mLocalMediaManager == null ? false : mLocalMediaManager.getState() == 4;
    }

    public void resumeLocalMedia() {
        if (mLocalMediaManager != null) {
            mLocalMediaManager.resume();
        }

    }

    public void pauseLocalMedia() {
        if (mLocalMediaManager != null) {
            mLocalMediaManager.pause();
        }

        // Clears both streams so stale buffered samples are not mixed after resuming.
        if (mTaoAudioWorker != null) {
            mTaoAudioWorker.stream_cleardata(1111);
            mTaoAudioWorker.stream_cleardata(2222);
        }

    }

    public void changeLocalMediaMute() {
        mMuteLocalMedia = !mMuteLocalMedia;
        // Only muting clears the buffers; after unmuting, the streams fill again from the next
        // data.
        if (mMuteLocalMedia && mTaoAudioWorker != null) {
            mTaoAudioWorker.stream_cleardata(1111);
            mTaoAudioWorker.stream_cleardata(2222);
        }

    }

    public boolean isMuteLocalMedia() {
        return mMuteLocalMedia;
    }

    /**
     * The same teardown as destroyLocalMedia, except that the media layout keeps its visibility
     * and mKeepRender is set.
     */
    public void destroyLocalMediaWithKeepRender() {
        mKeepRender = true;
        mMediaPath = null;
        if (mLocalMediaManager != null) {
            mLocalMediaManager.release();
            mLocalMediaManager = null;
        }

        if (mTaoAudioWorker != null) {
            mTaoAudioWorker.stream_cleardata(1111);
            mTaoAudioWorker.stream_cleardata(2222);
            mTaoAudioWorker.dispose();
            mTaoAudioWorker = null;
        }

    }

    public void destroyLocalMedia() {
        mKeepRender = false;
        // Clearing the path stops getExternalVideoLegoProcessor from building a new manager until
        // loadLocal runs again.
        mMediaPath = null;
        if (mLocalMediaManager != null) {
            mLocalMediaManager.release();
            mLocalMediaManager = null;
        }

        if (mTaoAudioWorker != null) {
            mTaoAudioWorker.stream_cleardata(1111);
            mTaoAudioWorker.stream_cleardata(2222);
            mTaoAudioWorker.dispose();
            mTaoAudioWorker = null;
        }

        if (mLocalMediaLayout != null) {
            mLocalMediaLayout.setVisibility(1);
        }

    }
}
