/*
 * Feeds camera frames from a SurfaceTexture into the stage and turns their timestamps into a time
 * level for the host's transform. The constructor connects a SurfaceTextureHolder whose
 * orientation reports are posted to the host's GL context. onStart creates a SurfaceTextureHost
 * and hands its surface texture to the holder, and onStop undoes this. Frames come in through
 * accept, the texture host's result callback, or through onUpdate, and both end in dispatchFrame,
 * which reads baseTimestamp and writes timeOffset and the shared keyframe.
 */
package com.taobao.taopai.stage;

import android.graphics.SurfaceTexture;
import android.view.SurfaceHolder;

import com.taobao.taopai.media.Orientation;
import com.taobao.taopai.surface.SurfaceTextureHolder;

public class CameraStage extends StageOutput implements ResultCallback {

    /**
     * Sentinel stored in baseTimestamp once dispatchFrame has used a base value.
     */
    public static final long NO_TIMESTAMP = Long.MAX_VALUE;

    protected final StageHost host;
    private SurfaceTextureHost textureHost;
    private final SurfaceTextureHolder surfaceHolder;

    /**
     * Starts at 0 rather than NO_TIMESTAMP, so the first dispatched frame sets timeOffset to its
     * own timestamp and gets level 0.
     */
    private long baseTimestamp = 0;
    private long timeOffset = 0;
    private int rotation;

    public CameraStage(StageHost host) {
        this.host = host;
        this.surfaceHolder = new SurfaceTextureHolder();
        surfaceHolder.setOutput(orientation -> onOrientation(orientation));
    }

    public void refreshSurfaceTexture() {
        if (textureHost != null) {
            surfaceHolder.setSurfaceTexture(textureHost.getSurfaceTexture());
        }
    }

    public SurfaceHolder getSurfaceHolder() {
        return surfaceHolder;
    }

    public long getTimeOffset() {
        return timeOffset;
    }

    private void applyTimestamp(long polledValue) {
        setBaseTimestamp(polledValue);
    }

    /**
     * Posted to the GL context; the next dispatched frame after it becomes time zero.
     */
    public void postTimestamp(long polledValue) {
        host.getGlContext().post(() -> applyTimestamp(polledValue));
    }

    private void setBaseTimestamp(long baseTimestamp) {
        this.baseTimestamp = baseTimestamp;
    }

    private void onOrientation(Orientation orientation) {
        host.getGlContext().post(() -> applyOrientation(orientation));
    }

    private void applyOrientation(Orientation orientation) {
        applyRotation(orientation.rotation);
    }

    /**
     * Stored even while stopped, so onStart can give the latest rotation to a new texture host.
     */
    private void applyRotation(int rotation) {
        this.rotation = rotation;
        if (null != textureHost) {
            textureHost.setRotation(this.rotation);
        }
    }

    /**
     * One instance reused for every frame; applyTransform receives the same object each time.
     */
    private final Keyframe2 keyframe = new Keyframe2();

    @Override
    protected void onStart() {
        // Rotation is set before the surface texture is handed to the holder, so the first latched
        // frame already uses it.
        textureHost = new SurfaceTextureHost(host.getGlContext(), this);
        textureHost.setRotation(rotation);
        host.attachParams(textureHost);
        surfaceHolder.setSurfaceTexture(textureHost.getSurfaceTexture());
    }

    @Override
    protected void onStop() {
        // The holder and params are detached before the texture host is released, and textureHost
        // is set to null so refreshSurfaceTexture does nothing until the next start.
        surfaceHolder.setSurfaceTexture((SurfaceTexture) null);
        host.attachParams((ParamBuffer) null);
        if (null != textureHost) {
            textureHost.release();
            textureHost = null;
        }
    }

    @Override
    protected void onUpdate() {
        textureHost.advance();
        if (!textureHost.isReady()) {
            return;
        }
        dispatchFrame();
    }

    @Override
    public void accept(Object o) {
        if (!textureHost.isReady()) {
            return;
        }
        if (host.isActive()) {
            host.renderFrame();
        } else {
            dispatchFrame();
        }
    }

    private void dispatchFrame() {
        final long timestamp = textureHost.getTimestamp();

        // the first frame after a new base timestamp defines the offset
        if (NO_TIMESTAMP != this.baseTimestamp) {
            // Example: a base of 0 and a first frame at 5,000,000,000 give an offset of
            // 5,000,000,000.
            timeOffset = timestamp - this.baseTimestamp;
            this.baseTimestamp = NO_TIMESTAMP;
        }

        keyframe.timestamp = timestamp;
        // Nanoseconds to seconds: with that offset, a frame at 5,500,000,000 ns gets level 0.5.
        keyframe.level = (timestamp - timeOffset) / 1000000000f;
        host.applyTransform(keyframe);
    }

}
