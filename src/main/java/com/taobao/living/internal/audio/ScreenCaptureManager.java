/*
 * Keeps process-wide screen-capture state in one lazily created instance. That state is the
 * MediaProjectionManager and display density gathered by init, the result intent handed in by the
 * app, and a MediaProjection built from that intent on first request and then cached. init must
 * run before getMediaProjection, which uses the manager. setMediaProjectIntent drops the cached
 * projection so the next request builds a new one, and release clears all three references.
 */
package com.taobao.living.internal.audio;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.taobao.trtc.utils.TrtcLog;

@TargetApi(21)
public class ScreenCaptureManager {

    private Intent projectionIntent = null;
    private MediaProjectionManager projectionManager = null;
    private MediaProjection mediaProjection = null;

    /**
     * Used until init replaces it with the real display density.
     */
    private int densityDpi = 400;

    private static ScreenCaptureManager instance;

    private ScreenCaptureManager() {
    }

    public static ScreenCaptureManager getInstance() {
        TrtcLog.i("ScreenCaptureHelper", "ScreenCaptureHelper getInstance");
        // Double-checked creation: the lock is taken only while no instance exists.
        if(instance == null){
            synchronized (ScreenCaptureManager.class) {
                if (instance == null) {
                    instance = new ScreenCaptureManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        //初始化mediaprojectmanager对象
        projectionManager = (MediaProjectionManager) context.getApplicationContext().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        TrtcLog.i("ScreenCaptureHelper", "initMediaProjectionManager, mMediaProjectManager: " + projectionManager);

        //初始化物理屏幕信息
        WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        // getRealMetrics measures the full display, including system decorations.
        wm.getDefaultDisplay().getRealMetrics(dm);
        densityDpi = dm.densityDpi;
        TrtcLog.i("ScreenCaptureHelper", "initMediaProjectionManager, densityDpi: " + densityDpi);
    }

    public MediaProjectionManager getProjectionManager() {
        return projectionManager;
    }

    public void setMediaProjectIntent(Intent intent) {
        TrtcLog.i("ScreenCaptureHelper", "setMediaProjectIntent, intent: " + intent);

        projectionIntent = intent;
        mediaProjection = null;
    }

    public Intent getMediaProjectIntent() {
        return projectionIntent;
    }

    public MediaProjection getMediaProjection() {
        if (mediaProjection != null) {
            return mediaProjection;
        }

        if (projectionIntent != null) {
            // Builds the projection from the stored intent as an approved result; with no intent,
            // null is returned.
            mediaProjection = projectionManager.getMediaProjection(Activity.RESULT_OK, projectionIntent);
        }

        TrtcLog.i("ScreenCaptureHelper", "getMediaProjection, mMediaProjection: " + mediaProjection);
        return mediaProjection;
    }

    public int getDensityDpi() {
        return densityDpi;
    }

    /**
     * True once init has run and an intent has been set.
     */
    public boolean isReady() {
        return (projectionManager != null && projectionIntent != null);
    }

    public void release() {
        TrtcLog.i("ScreenCaptureHelper", "release()");
        projectionIntent = null;
        projectionManager = null;
        mediaProjection = null;
    }
}
