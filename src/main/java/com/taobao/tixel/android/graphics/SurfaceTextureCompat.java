/*
 * Registers a frame-available listener so that it runs on a given Handler's thread. On API 23 and
 * later the platform overload that takes a Handler does this. On older versions a wrapper receives
 * the callback on whatever thread the SurfaceTexture uses, then calls the listener directly when
 * already on the handler's thread or posts the call to the handler otherwise.
 */
package com.taobao.tixel.android.graphics;

import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Handler;

import com.taobao.taopai.util2.HandlerUtil;

public class SurfaceTextureCompat {
    public static void setFrameAvailableListener(final SurfaceTexture surfaceTexture, final SurfaceTexture.OnFrameAvailableListener listener, final Handler handler) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            surfaceTexture.setOnFrameAvailableListener(listener, handler);
        } else {
            surfaceTexture.setOnFrameAvailableListener(t -> dispatchFrame(handler, listener, t));
        }
    }

    private static void dispatchFrame(Handler handler, SurfaceTexture.OnFrameAvailableListener listener, SurfaceTexture surfaceTexture) {
        // Calling directly when already on the handler's own thread avoids a post and the delay it
        // adds.
        if (HandlerUtil.isCurrentThread(handler)) {
            listener.onFrameAvailable(surfaceTexture);
        } else {
            handler.post(() -> notifyListener(listener, surfaceTexture));
        }
    }

    private static void notifyListener(SurfaceTexture.OnFrameAvailableListener listener, SurfaceTexture surfaceTexture) {
            listener.onFrameAvailable(surfaceTexture);
    }
}
