/*
 * Supplies an image media whose texture is fed by a decoding video: frames go through a Surface
 * into a SurfaceTexture bound to an OES texture. The constructor attaches the texture on the GL
 * side and starts a frame-callback thread and a decoder thread. It then builds the SurfaceTexture,
 * Surface and VideoDecoder chain, decodes until the first frame arrives, and sets size and texture
 * transform. Controllable calls drive playback: onControlled decodes up to an offset on the
 * decoder thread in play mode or inline otherwise, and onReset seeks. Each frame-available
 * callback posts updateTexImage to the GL render thread, which marks the media valid and notifies
 * listeners. All offsets are divided by the time stretch, so stretch 2 maps 1000 ms to 500 ms of
 * video.
 */
package com.taobao.gpuviewx.view.video;

import android.graphics.SurfaceTexture;
import android.opengl.Matrix;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.Surface;

import com.taobao.gpuviewx.Log;
import com.taobao.gpuviewx.base.ImageMedia;
import com.taobao.gpuviewx.base.gl.GLContext;
import com.taobao.gpuviewx.base.gl.texture.GLOESTexture;
import com.taobao.gpuviewx.base.gl.texture.GLTexture;

import java.lang.ref.WeakReference;

/**
 * 视频的image media类，解码输出到SurfaceTexture（OES纹理）
 */
public class VideoImageMedia extends ImageMedia implements SurfaceTexture.OnFrameAvailableListener, Controllable, VideoDecoder.VideoDecodeListener {
    private boolean mValid = false;
    // 供外部使用的纹理
    private final GLOESTexture mTexture = new GLOESTexture();
    // 输入帧数据的纹理
    private SurfaceTexture mSurfaceTexture;

    // 解码输出的Surface
    private Surface mSurface;

    private VideoDecoder mDecoder;

    private GLContext mGLContext;

    private boolean mInitSuccess;

    private volatile boolean mRecycled = false;

    /**
     * Written by onFrameAvailable on the frame-update thread and polled by the constructor's
     * first-frame loop, so it is volatile.
     */
    private volatile boolean mHasReachFirstFrame = false;

    private boolean isAlphaVideo = false; //是否为具有透明度的视频

    private float mTimeStretch = 1;//倍速

    /**
     * One thread delivers SurfaceTexture frame callbacks and the other runs queued decode
     * requests, keeping both off the caller's thread.
     */
    private HandlerThread mFrameUpdateThread = new HandlerThread("VideoImageMedia_FrameUpdateThread");
    private HandlerThread mDecoderThread = new HandlerThread("VideoImageMedia_DecoderThread");

    /**
     * Holds the media weakly. Message code 1 carries a boxed long offset in milliseconds, which is
     * passed to doDecodeFrame.
     */
    private static class DecoderHandler extends Handler {
        private WeakReference<VideoImageMedia> mWeakObj;

        DecoderHandler(HandlerThread decoderThread, VideoImageMedia videoImageMedia) {
            super(decoderThread.getLooper());
            mWeakObj = new WeakReference<>(videoImageMedia);
        }

        @Override
        public void handleMessage(Message inputMessage) {
            int what = inputMessage.what;
            long arg = (long) inputMessage.obj;
            VideoImageMedia videoImageMedia = mWeakObj.get();
            switch (what) {
                case 1:
                    videoImageMedia.doDecodeFrame(arg);
                    break;
            }
        }
    }

    private float mFrameRate;

    private volatile DecoderHandler mDecoderHandler;

    private long mOffsetTimeForFirstFrame;

    private boolean decodeForPlay = true;

    public VideoImageMedia(GLContext glContext, String inputFileName, long seekTime, float frameRate, float timeStretch) {
        mGLContext = glContext;
        // A non-positive frame rate falls back to 25 and a non-positive stretch falls back to 1,
        // which keeps later divisions away from zero.
        mFrameRate = frameRate > 0 ? frameRate : 25;
        mTimeStretch = timeStretch > 0 ? timeStretch : 1;
        mOffsetTimeForFirstFrame = 0;
        Matrix.setIdentityM(v_transform, 0);
        // The attach blocks so that the texture has a GL name before the SurfaceTexture is built
        // on it; on failure, no threads or decoder are created.
        mInitSuccess = mGLContext.blockingAttachToGL(mTexture);
        if (mInitSuccess) {
            mFrameUpdateThread.start();
            mDecoderThread.start();
            mDecoderHandler = new DecoderHandler(mDecoderThread, this);
            mSurfaceTexture = new SurfaceTexture(mTexture.getName());
            // 帧回调在mFrameUpdateThread线程中执行
            mSurfaceTexture.setOnFrameAvailableListener(this, new Handler(mFrameUpdateThread.getLooper()));
            mSurface = new Surface(mSurfaceTexture);
            mDecoder = new VideoDecoder(mSurface);
            mDecoder.setVideoDecodeListener(this);
            // With seekTime 4000 and stretch 2, decoding starts 2000 ms into the file.
            long mediaSeekTime = (long) (seekTime / mTimeStretch);
            mInitSuccess = mDecoder.start(inputFileName, mediaSeekTime);
            if (mInitSuccess) {
                // This blocks the constructor until a decoded frame reaches the SurfaceTexture or
                // the video runs out.
                prepareToFirstFrameAvailable(0);
                int videoWidth;
                int videoHeight;
                int videoRotation = mDecoder.getRotationDegrees();
                // 旋转90/270度时交换宽高
                if (Math.abs(videoRotation / 90) % 2 == 1) {
                    videoWidth = mDecoder.getVideoHeight();
                    videoHeight = mDecoder.getVideoWidth();
                } else {
                    videoWidth = mDecoder.getVideoWidth();
                    videoHeight = mDecoder.getVideoHeight();
                }

                // 按16像素对齐缩放纹理坐标，裁掉解码输出的padding；宽高本身保持不变
                int verticalPaddingPixelSize = (16 - videoWidth % 16) % 16;
                // A width of 540 leaves 540 % 16 = 12, so the padding is 4 and the x scale is 1 -
                // 4/540; 1920 gives padding 0 and scale 1.
                int horizontalPaddingPixelSize = (16 - videoHeight % 16) % 16;
                updateSize(videoWidth, videoHeight);
                Matrix.scaleM(v_transform, 0, 1 - verticalPaddingPixelSize * 1f / videoWidth, 1 - horizontalPaddingPixelSize * 1f / videoHeight, 1);
            }
        }
    }

    public boolean isInitSuccess() {
        return mInitSuccess;
    }

    public void setAlphaVideo(boolean alphaVideo) {
        this.isAlphaVideo = alphaVideo;
    }

    public boolean isAlphaVideo() {
        return isAlphaVideo;
    }

    /**
     * Steps the offset one frame duration at a time, 40 ms at 25 fps, and stops on the first frame
     * callback, on recycle, or once the accumulated offset passes the duration.
     */
    private void prepareToFirstFrameAvailable(long offsetTime) {
        if (!mInitSuccess) {
            return;
        }

        offsetTime = (long) (offsetTime / mTimeStretch);
        long totalTime = mDecoder.getTotalVideoDuration();
        long millPerFrame = (long) (1000 / mFrameRate);
        while (!mHasReachFirstFrame && !mRecycled && mOffsetTimeForFirstFrame <= totalTime) {
            mDecoder.decodeFrame(offsetTime);
            offsetTime += millPerFrame;
            mOffsetTimeForFirstFrame += millPerFrame;
        }
        Log.d("VideoImageMedia", "offsetTime: " + mOffsetTimeForFirstFrame);
    }

    @Override
    public GLTexture getTexture() {
        return mTexture;
    }

    /**
     * This becomes true only after the first frame has been copied into the texture on the GL
     * thread.
     */
    @Override
    public boolean isValid() {
        return mValid && mInitSuccess;
    }

    /**
     * The flags are set first so that render runnables already posted return without touching the
     * SurfaceTexture. That SurfaceTexture is released on the render thread, and the texture is
     * detached through the GL context. quitSafely lets messages already due finish before the
     * threads stop.
     */
    @Override
    public void recycle() {
        mValid = false;
        mRecycled = true;
        if (mSurfaceTexture != null) {
            if (mDecoder != null) {
                mDecoder.release();
            }
            if (mSurfaceTexture != null) {
                mGLContext.postRenderRunnable(new Runnable() {
                    @Override
                    public void run() {
                        mSurfaceTexture.release();
                    }
                });
            }
            if (mSurface != null) {
                mSurface.release();
            }
            mGLContext.postDetachFromGL(mTexture);
        }
        notifyDestroyed();
        mFrameUpdateThread.quitSafely();
        mDecoderThread.quitSafely();
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        if (!mInitSuccess) {
            Log.e("VideoImageMedia", "VideoImageMedia init failed");
            return;
        }

        mHasReachFirstFrame = true;
        mGLContext.postRenderRunnable(new Runnable() {
            @Override
            public void run() {
                if (mRecycled) {
                    return;
                }
                //纹理更新
                mSurfaceTexture.updateTexImage();
                if (!mValid) {
                    mValid = true;
                    notifyAvailable();
                } else {
                    notifyUpdate(false);
                }
            }
        });
    }

    @Override
    public void onReset(final long offsetMS) {
        if (!mInitSuccess) {
            Log.e("VideoImageMedia", "VideoImageMedia init failed");
            return;
        }

        long offsetMs = (long) (offsetMS / mTimeStretch);
        if (mDecoder != null) {
            mDecoder.reset(offsetMs);
        }
    }

    public void setIsPlayMode(boolean isPlay) {
        decodeForPlay = isPlay;
    }

    /**
     * Receives an offset on the caller's time scale and applies the stretch itself, so callers
     * pass the unscaled offset.
     */
    private void doDecodeFrame(long timeMS) {
        if (!mInitSuccess) {
            Log.e("VideoImageMedia", "VideoImageMedia init failed");
            return;
        }

        timeMS = (long) (timeMS / mTimeStretch);
        if (mDecoder != null) {
            mDecoder.decodeFrame(timeMS);
        }
    }

    @Override
    public void onControlled(long offsetMS) {
        if (!mInitSuccess) {
            Log.e("VideoImageMedia", "VideoImageMedia init failed");
            return;
        }

        if (decodeForPlay) {
            mDecoderHandler.sendMessage(mDecoderHandler.obtainMessage(1, offsetMS));
        } else {
            doDecodeFrame(offsetMS);   // 非播放模式下直接在当前线程解码该帧
        }
    }

    @Override
    public void onDecodeStart() {
        if (!mInitSuccess) {
            Log.e("VideoImageMedia", "VideoImageMedia init failed");
            return;
        }

        mGLContext.postRenderRunnable(new Runnable() {
            @Override
            public void run() { // 按视频旋转角度绕纹理中心旋转
                Matrix.translateM(v_transform, 0, 0.5f, 0.5f, 0);
                Matrix.rotateM(v_transform, 0, -mDecoder.getRotationDegrees(), 0, 0, 1);
                Matrix.translateM(v_transform, 0, -0.5f, -0.5f, 0);
            }
        });
    }

    @Override
    public void onDecodeEnd() {

    }
}
