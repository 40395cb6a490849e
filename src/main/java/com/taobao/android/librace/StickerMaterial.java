/*
 * Wraps a native sticker material loaded from a path and exposes drawing, camera, fit-mode,
 * transform, visibility and timestamp-range settings on it. The constructor stores only the engine
 * handle, so the wrapper stays invalid, and every accessor throws IllegalStateException, until
 * initWithPath succeeds. Each accessor forwards the native handle, along with an output array
 * where values are read back.
 */
package com.taobao.android.librace;

import android.graphics.Point;
import android.graphics.PointF;

public class StickerMaterial extends RaceHandle {
    public static final String TAG = "Sticker";

    public StickerMaterial(long handle) {
        engineHandle = handle;
    }

    /**
     * Frees any previously loaded material first, so calling this again replaces it. Success is
     * reported only for a positive handle.
     */
    public boolean initWithPath(String path, boolean hasAudio) {
        release();
        nativeHandle = nInitWithPath(engineHandle, path, hasAudio);
        return nativeHandle > 0;
    }

    public void release() {
        releaseHandle();
    }

    @Override
    public void releaseHandle() {
        // Frees the native material only while valid, then zeroes the handle; release and
        // finalization both arrive here.
        if (isValid()) {
            nRelease(nativeHandle);
        }
        super.releaseHandle();
    }

    public void setCameraOrthographicOffCenter(float left, float right, float bottom, float top) {
        ensureValid();
        nSetCameraOrthographicOffCenter(nativeHandle, left, right, bottom, top);
    }

    /**
     * Unlike the other calls, this one passes the engine handle alongside the material handle.
     */
    public void useBuiltInCamera() {
        ensureValid();
        nUseBuildInCamera(engineHandle, nativeHandle);
    }

    /**
     * The native side fills a two-int array with the width, then the height.
     */
    public Point getImageSize() {
        ensureValid();
        int[] size = new int[2];
        nGetImageSize(nativeHandle, size);
        return new Point(size[0], size[1]);
    }

    public PointF getFollowAnchor() {
        ensureValid();
        float[] anchor = new float[2];
        nGetFollowAnchor(nativeHandle, anchor);
        return new PointF(anchor[0], anchor[1]);
    }

    public void setFitMode(int mode) {
        ensureValid();
        nSetFitMode(nativeHandle, mode);
    }

    public void setPosition(float ptx, float pty) {
        ensureValid();
        nSetPosition(nativeHandle, ptx, pty);
    }

    /**
     * The array holds three floats; only the first two become the returned x and y.
     */
    public PointF getPosition() {
        ensureValid();
        float[] pt  = new float[3];
        nGetPosition(nativeHandle, pt);
        return new PointF(pt[0], pt[1]);
    }

    public void setVisible(boolean visible) {
        ensureValid();
        nSetVisiable(nativeHandle, visible);
    }

    public void setPtsEnable(boolean enable) {
        ensureValid();
        nSetPtsEnable(nativeHandle, enable);
    }

    public void setFollowEnable(boolean enable) {
        ensureValid();
        nSetFollowEnable(nativeHandle, enable);
    }

    public void draw() {
        ensureValid();
        nDraw(nativeHandle, true);
    }

    public void setScale(float scx, float scy) {
        ensureValid();
        nSetScale(nativeHandle, scx, scy);
    }

    /**
     * As in getPosition, three floats are filled and only the first two are returned.
     */
    public PointF getScale() {
        ensureValid();
        float[] scales = new float[3];
        nGetScale(nativeHandle, scales);
        return new PointF(scales[0], scales[1]);
    }

    public void setRotation(float rotation) {
        ensureValid();
        nSetRotation(nativeHandle, rotation);
    }

    public float getRotation() {
        ensureValid();
        return nGetRotation(nativeHandle);
    }

    public void setPtsRange(long startPts, long endPts) {
        ensureValid();
        nSetPtsRange(nativeHandle, startPts, endPts);
    }

    /**
     * Native entry points. The libraries must be loaded, as RaceLoader does, before any of them is
     * called, or the runtime throws UnsatisfiedLinkError.
     */
    private native long nInitWithPath(long engineHandle, String path, boolean hasAudio);

    private native long nInitWithImages(long engineHandle, String[] images, boolean shouldCache);

    private native void nRelease(long nativeHandle);

    private native void nAddToEngine(long parentHandle, long childHandle, int index);

    private native void nRemoveFromEngine(long parentHandle, long childHandle);

    private native void nGetImageSize(long nativeHandle, int[] size);

    private native void nUseBuildInCamera(long engineHandle, long materialHandle);

    private native void nRemoveCamera(long nativeHandle);

    private native void nSetActive(long nativeHandle, boolean active);

    private native void nSetCameraOrthographicOffCenter(long nativeHandle, float l, float r, float b, float t);

    private native void nGetFollowAnchor(long nativeHandle, float[] anchor);

    private native void nSetFitMode(long nativeHandle, int mode);

    private native void nSetPosition(long nativeHandle, float ptx, float pty);

    private native void nGetPosition(long nativeHandle, float[] pt);

    private native void nDraw(long nativeHandle, boolean motion);

    private native void nUpdate(long nativeHandle, float delta);

    private native void nSetVisiable(long nativeHandle, boolean visiable);

    private native void nSetScale(long nativeHandle, float scx, float scy);

    private native void nGetScale(long nativeHandle, float[] scale);

    private native void nSetRotation(long nativeHandle, float rotation);

    private native float nGetRotation(long nativeHandle);

    private native void nSetPtsRange(long nativeHandle, long start, long end);

    private native void nSetFollowEnable(long nativeHandle, boolean enable);

    private native void nSetPtsEnable(long nativeHandle, boolean enable);

}
