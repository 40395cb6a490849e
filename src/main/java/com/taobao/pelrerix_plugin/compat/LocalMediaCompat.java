/*
 * Plays a local media file into a live video pipeline and mixes its decoded audio into the
 * captured microphone PCM. It also places the file's video and the camera view as a full-screen
 * view plus a bordered small window. init builds the borders; loadLocal stores the path.
 * getExternalVideoLegoProcessor returns a processor whose onAttach builds the view tree and
 * captures the media SurfaceTexture. A later call to getExternalVideoLegoProcessor, once the path
 * and surface exist, creates the LocalMediaManager2 and the TaoAudioWorker. processPcmData then
 * mixes audio for each capture buffer, and the destroy methods release the manager and worker
 * together.
 */
package com.taobao.pelrerix_plugin.compat;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.example.plugin.R;
import com.taobao.android.audio.TaoAudioWorker;
import com.taobao.lego.EglCore;
import com.taobao.lego.VideoProcessor;
import com.taobao.lego.base.PcmData;
import com.taobao.lego.virtualview.style.Border;
import com.taobao.lego.virtualview.surface.AgentManager;
import com.taobao.lego.virtualview.system.IRDecorView;
import com.taobao.lego.virtualview.view.IRFrameLayout;
import com.taobao.lego.virtualview.view.IRImageView;
import com.taobao.lego.virtualview.view.IRMediaView;
import com.taobao.lego.virtualview.view.IRTextView;
import com.taobao.pelrerix_plugin.stream.AACEventListener;
import com.taobao.pelrerix_plugin.stream.LocalMediaListener;
import com.taobao.pelrerix_plugin.stream.LocalMediaManager2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class LocalMediaCompat extends VideoProcessor {
    private Context mContext;
    private IRDecorView mDecorView;
    /**
     * Created once on the first getExternalVideoLegoProcessor call and returned by every later
     * call.
     */
    private LegoProcessor mExternalLegoVideoProcesser;
    private IRMediaView mLocalMediaView;
    private IRFrameLayout mLocalMediaLayout;
    private IRFrameLayout mScreenLayout;
    private LocalMediaManager2 mLocalMediaManager;
    private SurfaceTexture mLocalSurfaceTexture;
    /**
     * Sixteen floats, the size of a 4x4 matrix.
     */
    private float mLocalMediaMatrix[] = new float[16];
    private boolean mKeepRender;

    /**
     * The bordered style marks whichever layout is currently the small window;
     * gradientDrawableNone is put on the full-screen one.
     */
    private Border gradientDrawable;
    private Border gradientDrawableNone;
    private IRFrameLayout mCameraLayout;
    private String mMediaPath;
    private IRImageView mBackImageView;
    private IRTextView mLoadingView;

    /**
     * Both stay -1 until onAudioFormatChanged reads the decoder format; onAudioData registers the
     * media stream and converts byte counts to frames with them.
     */
    private int mLocalAudioChannelCount = -1;
    private int mLocalAudioSampleRate = -1;

    /**
     * Must run before getExternalVideoLegoProcessor, because onAttach and setParams use mContext
     * and the two borders built here.
     */
    @Override
    public void init(Context context, Handler workHandler, EglCore videoEglCore) {
        mContext = context;
        gradientDrawable = new Border();
        gradientDrawable.setRadius(10.0F);
        gradientDrawable.setBorder(2, Color.WHITE);

        gradientDrawableNone = new Border();
    }

    @Override
    public boolean needObserveYUVData() {
        return false;
    }


    /**
     * Performs the full teardown, which also resets the camera layout to full screen.
     */
    @Override
    public void destroy() {
        destroyLocalMedia();
    }

    /**
     * When true, setParams shrinks the local media into the small window; when false, the camera
     * is the small window.
     */
    boolean mOesBase = false;
    /**
     * Set by initMediaManager and cleared by whichever path first shows the media, either the
     * preLive start or the first processPcmData call.
     */
    boolean shouldLoadMedia = false;


    /**
     * Only stores the values; playback begins later, once getExternalVideoLegoProcessor sees a
     * path and a surface.
     */
    public void loadLocal(String path, boolean enbale) {
        mMediaPath = path;
        mOesBase = enbale;
    }

    public void setSerTest(boolean ser) {
        mSerTest = ser;
    }

    public void setPreLive(boolean preLive) {
        mPreLive = preLive;
    }

    /**
     * While true, onAudioData drops decoded audio and processPcmData leaves the microphone data
     * unmixed.
     */
    boolean mMuteLocalMedia = false;


    /**
     * Resets the per-session flags so that a new session registers both audio streams again, then
     * wires decoder callbacks into the mixer.
     */
    private void initMediaManager() {
        // Starts at -1 so that a rotation from an earlier file does not carry over.
        rotation = -1;
        shouldLoadMedia = true;
        mAudioMediaAttached = false;
        mAudioRecordAttached = false;
        mMuteLocalMedia = false;
        mTaoAudioWorker = new TaoAudioWorker(48000, 1, 480);
        mLocalMediaManager = new LocalMediaManager2();

        mLocalMediaManager.setListener(new LocalMediaListener() {
            @Override
            public void onPlaybackReset(boolean success) {
                // Both queued streams are emptied so audio from before the reset is not mixed
                // after it.
                if (mTaoAudioWorker != null) {
                    mTaoAudioWorker.stream_cleardata(1111);
                    mTaoAudioWorker.stream_cleardata(2222);
                }
            }

            @Override
            public void onVideoFormatChanged(MediaFormat format, boolean reset) {
                int width = format.getInteger(MediaFormat.KEY_WIDTH);
                int height = format.getInteger(MediaFormat.KEY_HEIGHT);
                // On a reset the format may lack the rotation key, so the rotation stored from the
                // first format is kept.
                if (!reset) {
                    if (format.containsKey(MediaFormat.KEY_ROTATION)) {
                        rotation = format.getInteger(MediaFormat.KEY_ROTATION);
                    }
                }
                if (mLocalMediaView != null) {
                    // Only a 90- or 270-degree rotation swaps width and height. Any other value,
                    // including -1 when no rotation key was seen, keeps the decoded size.
                    if (rotation == 90 || rotation == 270) {
                        mLocalMediaView.updateSize(height, width);
                        mLocalMediaView.setType(1);
                    } else {
                        // A type 1 view turns to type 2 when the size is no longer swapped; other
                        // types are left as they are.
                        if (mLocalMediaView.getType() == 1) {
                            mLocalMediaView.setType(2);
                        }
                        mLocalMediaView.updateSize(width, height);
                    }
                }


            }

            // A null format leaves the earlier values in place.
            @Override
            public void onAudioFormatChanged(MediaFormat format) {
                if (format != null) {
                    mLocalAudioChannelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                    mLocalAudioSampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                }
            }

            @Override
            public void onAudioData(ByteBuffer byteBuffer, MediaCodec.BufferInfo bufferInfo) {

                // Empty buffers are skipped before any stream registration happens.
                if (mTaoAudioWorker != null && byteBuffer.limit() - byteBuffer.position() > 0) {
                    // The media stream is registered once per session, on the first non-empty
                    // buffer, after the audio format has arrived; it is linked with 0.8f against
                    // 1f for the record stream.
                    if (!mAudioMediaAttached) {
                        mTaoAudioWorker.add_stream(AUDIO_MEDIA_STREAM_KEY, 1024, mLocalAudioSampleRate, mLocalAudioChannelCount);
                        mTaoAudioWorker.mixer_link_stream(AUDIO_MEDIA_STREAM_KEY, 1, 0.8f);
                        mAudioMediaAttached = true;
                    }
                    if (!mMuteLocalMedia) {
                        // Decoded audio is copied only while more than 4096 units of room are left
                        // in the media stream. Otherwise the buffer is not read and the manager is
                        // asked for more data.
                        if (mTaoAudioWorker.stream_bufleft(AUDIO_MEDIA_STREAM_KEY) > 4096) {

                            byte[] data = new byte[byteBuffer.limit() - byteBuffer.position()];
                            byteBuffer.get(data, 0, byteBuffer.limit() - byteBuffer.position());
                            // Frames are bytes divided by two bytes per sample and then by
                            // channels; for example, 4096 bytes of stereo gives 1024 frames.
                            mTaoAudioWorker.push_stream(AUDIO_MEDIA_STREAM_KEY, data, data.length / 2 / mLocalAudioChannelCount);
                        } else {
                            mLocalMediaManager.requestMoreData();
                        }
                    }
                }
            }

            @Override
            public void onCompleted() {
            }
        });

        // Failures are only printed, so the manager can remain without a data source while its
        // field is non-null.
        try {
            mLocalMediaManager.setDataSource(mMediaPath);
            mLocalMediaManager.setLooping(true);
            if (mPreLive) {
                mLocalMediaManager.preload();
            }
            // The decoded video goes to the SurfaceTexture that the IRMediaView handed over in
            // onAttach.
            mLocalMediaManager.setSurfaceTexture(mLocalSurfaceTexture);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    File audioObserverFile_;
    FileOutputStream outputStream;
    /**
     * Replaces any existing file at the path with an empty one. outputStream stays null if
     * creation fails.
     */
    private void createFileOutputStream(String path) {
        audioObserverFile_ = new File(path);
        try {
            if (!audioObserverFile_.exists()) {
                audioObserverFile_.createNewFile();
            } else {
                audioObserverFile_.delete();
                audioObserverFile_.createNewFile();
            }
            if (audioObserverFile_.isFile()) {
                outputStream = new FileOutputStream(audioObserverFile_);
                Log.e(LocalMediaCompat.class.getName(), "createFileOutputStream write to file:" + path);
            }
        } catch (Exception e) {
            Log.e(LocalMediaCompat.class.getName(), "createFileOutputStream:" + e.getMessage());
        }
    }


    /**
     * -1 means no rotation key has been seen; the value is read in onVideoFormatChanged.
     */
    private int rotation = -1;

    /**
     * Swaps which view is the small window and re-applies the layout.
     */
    public void changeLocalMediaBase() {
        mOesBase = !mOesBase;
        setParams();
    }

    /**
     * Does nothing before onAttach has stored the decor view; otherwise the layout changes are
     * posted to the GL thread that owns the virtual views.
     */
    public void setParams() {
        if (mDecorView == null) {
            return;
        }
        mDecorView.postGLRunable(new Runnable() {
            @Override
            public void run() {
                // Debuggable builds only set the visibilities here, because onAttach placed the
                // media layout in view 5 instead of the screen layout.
                if (isApkInDebug(mContext)) {
                    mLocalMediaLayout.setVisibility(0);
                    mLoadingView.setVisibility(1);
                } else {
                    mLocalMediaLayout.setVisibility(0);
                    mLoadingView.setVisibility(1);
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    lp.gravity = Gravity.NO_GRAVITY;
                    lp.bottomMargin = 0;
                    lp.rightMargin = 0;
                    // Small window is 60x106 dp anchored bottom-right, 16 dp from the right and 50
                    // dp from the bottom; for example, an xdpi of 320 makes it 120x212 px.
                    FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(dpToPx(mContext, 60), dpToPx(mContext, 106));
                    lp2.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                    lp2.rightMargin = dpToPx(mContext, 16);
                    lp2.bottomMargin = dpToPx(mContext, 50);

                    if (mOesBase) {
                        mLocalMediaLayout.setLayoutParams(lp2);
                        mLocalMediaLayout.setBackgroundDrawable(gradientDrawable);
                        mLoadingView.setTextSize(5.0F);
                        mScreenLayout.bringToFront(mLocalMediaLayout);
                        mCameraLayout.setLayoutParams(lp);
                        mCameraLayout.setBackgroundDrawable(gradientDrawableNone);
                    } else {
                        mCameraLayout.setLayoutParams(lp2);
                        mCameraLayout.setBackgroundDrawable(gradientDrawable);
                        mLoadingView.setTextSize(15.0F);
                        mScreenLayout.bringToFront(mCameraLayout);
                        mLocalMediaLayout.setLayoutParams(lp);
                        mLocalMediaLayout.setBackgroundDrawable(gradientDrawableNone);
                    }

                    // With mSerTest set, the media layout goes on top even when the camera is the
                    // small window.
                    if (mSerTest) {
                        mScreenLayout.bringToFront(mLocalMediaLayout);
                    }
                    // View 8 is raised last so it stays above both layouts after each
                    // rearrangement.
                    if (mScreenLayout.findViewById(8) != null) {
                        mScreenLayout.bringToFront(mScreenLayout.findViewById(8));
                    }
                }
            }
        });
    }


    public boolean isCameraBase() {
        return mOesBase;
    }

    public void changeLocalMediaState() {
        if (mLocalMediaManager != null) {
            // state 5 is paused, state 4 is playing
            if (mLocalMediaManager.getState() == 5) {
                mLocalMediaManager.resume();
            } else if (mLocalMediaManager.getState() == 4) {
                mLocalMediaManager.pause();
            }
        }
    }

    /**
     * True when the manager is playing or paused.
     */
    public boolean isLocalMediaAttach() {
        if (mLocalMediaManager == null) {
            return false;
        }
        return mLocalMediaManager.getState() == 4
                || mLocalMediaManager.getState() == 5;
    }

    public boolean isLocalMediaPlaying() {
        if (mLocalMediaManager == null) {
            return false;
        }
        return mLocalMediaManager.getState() == 4;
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

        // Drops audio already queued in both streams so it is not mixed on resume.
        if (mTaoAudioWorker != null) {
            mTaoAudioWorker.stream_cleardata(1111);
            mTaoAudioWorker.stream_cleardata(2222);
        }
    }

    /**
     * Muting also empties both queues; unmuting only lets new data flow again.
     */
    public void changeLocalMediaMute() {
        mMuteLocalMedia = !mMuteLocalMedia;
        if (mMuteLocalMedia && mTaoAudioWorker != null) {
            mTaoAudioWorker.stream_cleardata(1111);
            mTaoAudioWorker.stream_cleardata(2222);
        }
    }

    public boolean isMuteLocalMedia() {
        return mMuteLocalMedia;
    }

    /**
     * Releases the manager and the audio worker but leaves the view layout untouched. Clearing the
     * path keeps the next getExternalVideoLegoProcessor call from starting a new session.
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
    /**
     * Same as the method above, and also changes the loading text's visibility to 0.
     */
    public void destroyLocalMediaWithKeepRenderWithLoading() {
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
        if (mLoadingView != null) {
            mLoadingView.setVisibility(0);
        }

    }

    /**
     * Besides releasing playback and audio, resets the camera layout to full screen without a
     * border. The mLocalMediaLayout check also stands for mCameraLayout, since onAttach sets both.
     */
    public void destroyLocalMedia() {
        mKeepRender = false;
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
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            lp.gravity = Gravity.NO_GRAVITY;
            lp.bottomMargin = 0;
            lp.rightMargin = 0;
            mCameraLayout.setLayoutParams(lp);
            mCameraLayout.setBackgroundDrawable(gradientDrawableNone);
            mLocalMediaLayout.setVisibility(1);
        }
    }

    boolean mSerTest = false;

    private boolean mPreLive = false;

    boolean legoLegoProcessorAttached = false;

    /**
     * Has no effect until initMediaManager has created the manager; the request goes to the
     * current manager only.
     */
    public void encodeAAC(String path) {
        if (mLocalMediaManager != null) {
            mLocalMediaManager.startAacEncoding(path);
        }
    }

    /**
     * A listener set here goes to the current manager only, so a manager created by a later
     * session does not get it.
     */
    public void setOnAACEventListener(AACEventListener listener) {
        if (mLocalMediaManager != null) {
            mLocalMediaManager.setAACEventListener(listener);
        }
    }

    /**
     * Created and disposed together with mLocalMediaManager, so the mixing code assumes it is
     * non-null whenever the manager is.
     */
    TaoAudioWorker mTaoAudioWorker;

    /**
     * These flags record whether each stream key has been added to the worker in this session;
     * initMediaManager resets them.
     */
    private boolean mAudioMediaAttached = false;
    private boolean mAudioRecordAttached = false;
    /**
     * The media stream and the record stream (1111) are the two keys cleared together throughout
     * the class.
     */
    private static final int AUDIO_MEDIA_STREAM_KEY = 2222;


    /**
     * When true, the first mixed buffer creates test.pcm under external storage, and later mixes
     * go to that file.
     */
    private boolean writeMixDataToSDCard = false;
    /**
     * Called for each captured PCM buffer. It starts the media on first use and then replaces the
     * buffer contents with the mix of microphone and file audio.
     */
    @Override
    public void processPcmData(PcmData data) {
        // In state 3 with loading still pending, the layout is applied and the manager is given up
        // to 10 on awaitReady. This happens once, since the flag is cleared before the wait.
        if (shouldLoadMedia && mLocalMediaManager != null && mLocalMediaManager.getState() == 3) {
            try {
                setParams();
                shouldLoadMedia = false;
                mLocalMediaManager.awaitReady(10L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Mixing happens only while playing and unmuted; in every other case the captured buffer
        // passes through unchanged.
        if (mLocalMediaManager != null && mLocalMediaManager.getState() == 4 && !mMuteLocalMedia) {
            if (data.length > 0) {
                // The record stream is registered once, taking its frame count, rate and channels
                // from the first captured buffer.
                if (!mAudioRecordAttached) {
                    mTaoAudioWorker.add_stream(AUDIO_RECORD_STREAM_KEY, data.frameCount, data.sampleRate, data.channels);
                    mTaoAudioWorker.mixer_link_stream(AUDIO_RECORD_STREAM_KEY, 1, 1f);
                    mAudioRecordAttached = true;
                }
                // The microphone samples are pushed only when more than half the buffer length is
                // free; otherwise this buffer's samples are not queued.
                if (mTaoAudioWorker.stream_bufleft(AUDIO_RECORD_STREAM_KEY) > data.length / 2) {
                    mTaoAudioWorker.push_stream(AUDIO_RECORD_STREAM_KEY, data.data, data.length / 2 / data.channels);
                }
                if (audioObserverFile_ == null && writeMixDataToSDCard) {
                    createFileOutputStream(Environment.getExternalStorageDirectory().getPath() + "/test.pcm");
                }
                // The mixer is asked for exactly as many bytes as were captured, so the output can
                // overwrite the input in place.
                byte[] mixData = new byte[data.length];
                int mixDataLength = mTaoAudioWorker.get_mixed_data(mixData, data.length);
                // A short read leaves the captured data unchanged and only logs an error.
                if (mixDataLength == data.length) {
                    if (outputStream != null) {
                        try {
                                outputStream.write(mixData, 0, mixData.length);
                                outputStream.flush();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Overwriting data.data in place is how the mix reaches the caller, since
                        // the method returns nothing.
                        System.arraycopy(mixData, 0, data.data, 0, mixData.length);
                    }
                } else {
                    Log.e(LocalMediaCompat.class.getName(), "-------> get Mix data error");
                }
                // At 7168 or more units of free room in the media stream, the manager is asked to
                // drain more decoded audio.
                if (mTaoAudioWorker.stream_bufleft(AUDIO_MEDIA_STREAM_KEY) >= 7168) {
                    mLocalMediaManager.drainAudio();
                }
            }
        }
    }

    private static final int AUDIO_RECORD_STREAM_KEY = 1111;

    /**
     * Called repeatedly by the pipeline. Each call first checks whether the media session can
     * start, then returns the single processor instance.
     */
    @Override
    public LegoProcessor getExternalVideoLegoProcessor() {
        // A session starts only when none exists, a path is set and onAttach has produced the
        // surface, so the first call, made before attach, just builds the processor.
        if (mLocalMediaManager == null && !TextUtils.isEmpty(mMediaPath) && mLocalSurfaceTexture != null) {
            initMediaManager();
            // With preLive, playback starts right away. Otherwise it starts from processPcmData
            // once the manager reaches state 3.
            if (shouldLoadMedia) {
                if (mLocalMediaManager != null && mPreLive) {
                    try {
                        setParams();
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
                // Builds the views once, on the first attach, because later calls find
                // mLocalMediaView set. Views 2 and 3 of the decor tree are taken as the screen and
                // camera layouts.
                @Override
                public void onAttach(IRDecorView decorView, AgentManager agentManager) {
                    if (mLocalMediaView == null) {
                        mDecorView = decorView;
                        AgentManager.AgentEntry entry = agentManager.getAgent("default");
                        if (mScreenLayout == null) {
                            mScreenLayout = (IRFrameLayout) mDecorView.findViewById(2);
                        }

                        if (mCameraLayout == null) {
                            mCameraLayout = (IRFrameLayout) mDecorView.findViewById(3);
                        }

                        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                        mLocalMediaLayout = new IRFrameLayout();
                        mLocalMediaLayout.setBackgroundDrawable(gradientDrawable);
                        // Debuggable builds place the media layout inside view 5 instead of the
                        // screen layout.
                        if (isApkInDebug(mContext)) {
                            IRFrameLayout layout = (IRFrameLayout) mDecorView.findViewById(5);
                            layout.addView(mLocalMediaLayout, lp, entry);
                        } else {
                            mScreenLayout.addView(mLocalMediaLayout, lp, entry);
                        }
                        // Keeps view 8 above the newly added media layout.
                        if (mScreenLayout.findViewById(8) != null) {
                            mScreenLayout.bringToFront(mScreenLayout.findViewById(8));
                        }
                    // Children are stacked in order: background image, media view on top of it,
                    // and the loading text centred above both.
                    mBackImageView = new IRImageView(mContext.getResources());
                    mBackImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    lp= new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    mBackImageView.setImageResource(R.drawable.bg);
                    mBackImageView.setBackgroundColor(Color.RED);
                    mLocalMediaLayout.addView(mBackImageView, lp, entry);
                    // The SurfaceTexture arrives asynchronously; the next
                    // getExternalVideoLegoProcessor call uses it to start the session.
                    mLocalMediaView = new IRMediaView(2, new IRMediaView.SurfaceTextureObserver() {
                        @Override
                        public void onSurfaceTextureRdy(SurfaceTexture surface) {
                            mLocalSurfaceTexture = surface;
                        }
                    });
                    mLocalMediaView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    mLocalMediaLayout.addView(mLocalMediaView, lp, entry);
                    mLocalMediaLayout.setVisibility(1);
                    mLoadingView = new IRTextView(mContext.getResources().getDisplayMetrics());
                    mLoadingView.setText("视频开播准备中~");
                    mLoadingView.setTextSize(15.0F);
                    mLoadingView.setColor(Color.WHITE);
                    mLoadingView.setVisibility(1);
                    FrameLayout.LayoutParams rLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    rLp.gravity = Gravity.CENTER;
                    mLocalMediaLayout.addView(mLoadingView, rLp, entry);
                }
                    // Set on every attach, including repeat ones, and read by isReady.
                    legoLegoProcessorAttached = true;
                }

                @Override
                public boolean isReady() {
                    return legoLegoProcessorAttached;
                }

                @Override
                public void onDestroy() {

                }

                @Override
                public void onStateChanged(boolean playState, String url) {

                }
            };
        }
        return mExternalLegoVideoProcesser;
    }

    /**
     * Uses the horizontal dpi over 160; for example, 16 dp at an xdpi of 480 is 48 px.
     */
    public static int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().xdpi / 160.0f;
        return Math.round(dp * scale);
    }

    /**
     * Whether the application is built as debuggable.
     */
    public static boolean isApkInDebug(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            return false;
        }
    }


}
