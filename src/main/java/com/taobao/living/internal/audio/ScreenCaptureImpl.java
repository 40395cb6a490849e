/*
 * Mirrors a MediaProjection into a VirtualDisplay whose frames reach a caller's SurfaceTexture,
 * and turns frame arrivals into a fixed-rate tick on its own HandlerThread. start stores size and
 * fps, builds the projection stop callback and fetches the projection from ScreenCaptureManager.
 * addOutputTarget then posts work to the main looper that creates the display and installs a
 * texture listener. The first frame schedules message 99; each handled 99 reschedules itself one
 * interval later and calls the registered listener. Every three seconds the handler also computes
 * a tick rate and reports it to the ArtcEngine. stop releases the display and projection and quits
 * the thread, which only the constructor creates.
 */
package com.taobao.living.internal.audio;

import android.annotation.TargetApi;
import android.graphics.SurfaceTexture;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.projection.MediaProjection;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import com.taobao.artc.api.ArtcEngine;
import com.taobao.trtc.utils.TrtcLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Screen capture implementation that renders a MediaProjection into a SurfaceTexture.
 * Uses {@link SurfaceTexture#setOnFrameAvailableListener} to deliver frames at a limited fps (hardcap).
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ScreenCaptureImpl implements ScreenCapture{
    /**
     * Volatile because these fields are written on the caller's thread and read from the
     * main-looper runnable, the projection callback and the capture thread.
     */
    private volatile MediaProjection mediaProjection = null;
    private volatile VirtualDisplay virtualDisplay = null;
    private volatile MediaProjection.Callback projectionCallback = null;
    private volatile boolean stopped = false;

    private int captureWidth = 1280;
    private int captureHeight = 720;
    private int captureFps = 25;
    /**
     * Milliseconds between ticks, set in start as 1000 / fps; it stays 0 until start runs.
     */
    private int loopingInterval;
    private ArtcEngine artcEngine = null;

    private HandlerThread captureThread;
    private Handler captureHandler;

    private volatile ScreenCapture.ScreenEventCallback screenEventCallback = null;
    private volatile SurfaceTexture.OnFrameAvailableListener frameAvailableListener = null;
    private Handler mainHandler = null;
    /**
     * Ensures only the first frame after start launches the tick loop; start resets it.
     */
    private volatile boolean frameScheduled = false;

    /**
     * frameCount and fpsWindowStartMs are touched only from the capture thread's handler.
     */
    private int frameCount;
    private final int reportIntervalSec = 3;
    private long fpsWindowStartMs = 0;
    private Map<String, String> statsMap = new HashMap<>();
    private float lastFps = 0f;

    /**
     * The thread and handler exist from construction, before start or addOutputTarget run.
     */
    public ScreenCaptureImpl() {
        startCaptureThread();
    }

    @Override
    public void setScreenEventCallback(ScreenCapture.ScreenEventCallback screenEventCallback) {
        TrtcLog.i("ScreenCaptureImpl", "setScreenEventCallback callback: " + screenEventCallback);
        this.screenEventCallback = screenEventCallback;
    }

    @Override
    public void setOnFrameAvailableListener(SurfaceTexture.OnFrameAvailableListener listener) {
        TrtcLog.i("ScreenCaptureImpl", "setOnFrameAvailableListener OnFrameAvailableListener: " + listener);
        this.frameAvailableListener = listener;
    }

    private void startCaptureThread() {
        captureThread = new HandlerThread("ScreenCapture Thread");
        captureThread.start();
        // Only messages with what 99 are handled; obj carries the uptime at which that message was
        // due.
        captureHandler = new Handler(captureThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what != 99) {
                    return;
                }
                long expectedMsgTime = (long) msg.obj;
                // Adding the interval to the due time subtracts any lateness. Example at 25 fps:
                // interval 40, due at 1000, handled at 1010, so the delay is 30 and the next tick
                // is due at 1040, keeping ticks on a 40 ms grid.
                long scheduledDelay = expectedMsgTime + loopingInterval - SystemClock.uptimeMillis();
                // Clears any other pending tick so only one self-rescheduling chain runs.
                removeMessages(99);
                if (scheduledDelay > 0) {
                    sendMessageDelayed(captureHandler.obtainMessage(99, SystemClock.uptimeMillis() + scheduledDelay), scheduledDelay);
                } else {
                    sendMessage(captureHandler.obtainMessage(99, SystemClock.uptimeMillis() + loopingInterval));
                }

                frameCount++;
                if (fpsWindowStartMs == 0) {
                    fpsWindowStartMs = System.currentTimeMillis();
                }

                // Counts ticks over a three-second wall-clock window, for example 75 ticks giving
                // 25.0.
                if (System.currentTimeMillis() - fpsWindowStartMs >= reportIntervalSec * 1000) {
                    float fps = (float) frameCount / reportIntervalSec;
                    statsMap.put("vcfps", String.valueOf(fps));
                    lastFps = fps;
                    // Stats are sent only when an engine is set, but the counter and window reset
                    // either way.
                    if (artcEngine != null) {
                        TrtcLog.i("ScreenCaptureImpl","Screen Capture FPS: " + statsMap.get("vcfps"));
                        artcEngine.customUTPerf(statsMap);
                    }

                    frameCount = 0;
                    fpsWindowStartMs = System.currentTimeMillis();
                }
                if (frameAvailableListener != null) {
                    // Called once per tick, not once per produced frame, and always with a null
                    // texture, so listeners must not use the argument.
                    frameAvailableListener.onFrameAvailable(null);
                }

            }
        };
    }

    @Override
    public void setArtcEngine(ArtcEngine artcEngine) {
        TrtcLog.i("ScreenCaptureImpl", "setArtcEngine artcEngine: " + artcEngine);
        this.artcEngine = artcEngine;
    }

    @Override
    public void start(int width, int height, int fps) {
        this.captureWidth = width;
        this.captureHeight = height;
        // fps of zero or less falls back to 20. The integer division truncates: 25 gives 40 ms, 30
        // gives 33 ms (about 30.3 ticks per second).
        this.captureFps = fps > 0 ? fps : 20;
        loopingInterval = 1000 / captureFps;
        this.stopped = false;
        // Resetting the flag lets the first frame after this start launch a new tick loop.
        frameScheduled = false;
        TrtcLog.i("ScreenCaptureImpl", "start screenCapture, width: " + width + " ,height: " + height + " ,fps: "
                + fps + " ,loopingInterval: " + loopingInterval);
        // Create the projection callback and fetch the media projection.
        if (projectionCallback == null) {
            // Built once and reused until stop clears it.
            projectionCallback = new MediaProjection.Callback() {
                @Override
                public void onStop() {
                    super.onStop();
                    TrtcLog.i("ScreenCaptureImpl", "MediaProjection.Callback onStop: " + stopped);
                    // stop sets stopped before stopping the projection, so error 1 is raised only
                    // when the projection ends without a call to stop().
                    if (!stopped && screenEventCallback != null) {
                        screenEventCallback.onError(1, "screen capture no permission");
                    }
                }
            };
        }
        // start does not create the display; addOutputTarget must follow.
        mediaProjection = ScreenCaptureManager.getInstance().getMediaProjection();
        TrtcLog.i("ScreenCaptureImpl", "mMediaProjection: " + mediaProjection);
        // Error 2 and the early return happen only when a callback is set. Either way a null
        // projection makes attachVirtualDisplay return without doing anything.
        if (null == mediaProjection && screenEventCallback != null) {
            screenEventCallback.onError(2, "MediaProjection is null");
            return;
        }
    }

    @Override
    public void stop() {
        TrtcLog.i("ScreenCaptureImpl", "stop screenCapture");
        // Set first so the projection's onStop does not report a permission error.
        stopped = true;
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }
        if (mediaProjection != null) {
            // Unregistered before stop() so the callback does not fire for this teardown.
            mediaProjection.unregisterCallback(projectionCallback);
            mediaProjection.stop();
            mediaProjection = null;
        }
        projectionCallback = null;
        frameAvailableListener = null;

        if (captureHandler != null) {
            // Drops every pending tick before the thread quits.
            captureHandler.removeCallbacksAndMessages(null);
        }
        // The looper cannot be restarted, so this instance produces no ticks after stop.
        captureThread.quit();

        if (screenEventCallback != null) {
            screenEventCallback.onCaptureStopped();
        }
        // Releases the shared projection state; a later start fetches from the manager again.
        ScreenCaptureManager.getInstance().release();
    }

    @Override
    public void addOutputTarget(SurfaceHolder surfaceHolder, SurfaceTexture surfaceTexture) {
        TrtcLog.i("ScreenCaptureImpl", "addOutputTarget, surfaceHolder: " + surfaceHolder + " ,surfaceTexture: " + surfaceTexture);
        if (captureHandler == null) {
            return;
        }
        // Display setup runs on the main looper; each call creates a new Handler for that.
        mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(() -> attachVirtualDisplay(surfaceTexture, surfaceHolder));
    }

    /**
     * Runs on the main thread and does nothing when start left no projection.
     */
    private void attachVirtualDisplay(SurfaceTexture surfaceTexture, SurfaceHolder surfaceHolder) {
        if (mediaProjection == null) {
            return;
        }
        try {
            // Releases a previous display so a repeated addOutputTarget replaces it instead of
            // stacking displays.
            if (virtualDisplay != null) {
                virtualDisplay.release();
            }
            // Matches the texture's buffer to the display size so frames arrive at the capture
            // resolution.
            surfaceTexture.setDefaultBufferSize(captureWidth, captureHeight);
            // With a null handler, the callback is delivered on the calling thread's looper, which
            // here is the main looper.
            mediaProjection.registerCallback(projectionCallback, null);
            int density = ScreenCaptureManager.getInstance().getDensityDpi();
            // AUTO_MIRROR shows the default display's content; the display renders into the
            // holder's Surface at the stored size and device density.
            virtualDisplay = mediaProjection.createVirtualDisplay(
                    "TBScreenCapture",
                    captureWidth,
                    captureHeight,
                    density,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                    surfaceHolder.getSurface(),
                    null,
                    null
            );
            // This listener only starts the tick loop; later frame arrivals are ignored.
            surfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
                @Override
                public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                    // Start the fixed-interval delivery loop on the first frame only
                    if (frameScheduled || captureHandler == null) {
                        return;
                    }
                    frameScheduled = true;
                    // The first tick is due one interval after the first frame, with that due time
                    // carried in obj.
                    captureHandler.sendMessageDelayed(captureHandler.obtainMessage(99,
                            SystemClock.uptimeMillis() + loopingInterval), loopingInterval);
                }
            });
            if (screenEventCallback != null) {
                screenEventCallback.onCaptureStarted();
            }
        } catch (Exception e) {
            e.printStackTrace();
            TrtcLog.i("ScreenCaptureImpl", "screen capture addOutputTarget Exception e: " + e);
            // Any failure during setup is reported as error 2 with the exception's message.
            if (screenEventCallback != null) {
                screenEventCallback.onError(2, e.getMessage());
            }
        }
    }
}
