/*
 * Wraps a native scene node so Java code can build a tree of nodes, feed it input from a texture,
 * a rectangle or I420 planes, set output and transform values, and draw. Every wrapper carries the
 * engine handle. Children made by createChild are owned by their wrapper. Wrappers returned by
 * child lookups are marked borrowed, so releasing them leaves the native child in place. Setters
 * check validity first and throw IllegalStateException on a released or unset wrapper.
 */
package com.taobao.android.librace;

import android.util.Log;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class RaceNode extends RaceHandle {
    public static final String TAG = "RaceNode";

    // Set on wrappers around children owned by a native parent; those are not freed on release.
    private boolean mBorrowed;

    /**
     * Only the engine handle is set here; nativeHandle stays zero, so the node is invalid until
     * setNativeHandle gives it one.
     */
    public RaceNode(long handle) {
        engineHandle = handle;
    }

    public RaceNode createRoot() {
        return createChild(null);
    }

    /**
     * Needs this node to be valid: a wrapper built from the engine handle alone returns null. The
     * native call gets the engine handle, this node's handle and the parent's handle, or 0 when
     * parent is null or invalid, as createRoot does by passing null. A zero result from native
     * also yields null.
     */
    public RaceNode createChild(RaceNode parent) {
        if (!isValid()) {
            return null;
        }

        long handle = 0;
        if (parent != null && parent.isValid()) {
            handle = parent.getNativeHandle();
        }
        return wrapNative(nCreate(engineHandle, getNativeHandle(), handle));
    }

    /**
     * Each returned wrapper is borrowed, so dropping or releasing it leaves the child attached to
     * its native parent. An empty native array gives an empty list.
     */
    public ArrayList<RaceNode> getChildren() {
        long[] handles = nGetChildren(nativeHandle);
        ArrayList<RaceNode> nodes = new ArrayList<>();
        for (int i = 0; i < handles.length; i++) {
            RaceNode node = wrapChild(handles[i]);
            nodes.add(node);
        }
        return nodes;
    }

    /**
     * Takes the last handle from the same native child array, or returns null when there are no
     * children.
     */
    public RaceNode getLastChild() {
        long[] handles = nGetChildren(nativeHandle);
        if (handles.length == 0) {
            return null;
        }
        return wrapChild(handles[handles.length - 1]);
    }

    public RaceNode getChildById(int id) {
        return findChildById(id, false);
    }

    /**
     * The recursively flag goes to native unchanged. A zero handle comes back as null, and any
     * match is a borrowed wrapper.
     */
    public RaceNode findChildById(int id, boolean recursively) {
        long handle = nGetChildById(nativeHandle, id, recursively);
        return wrapChild(handle);
    }

    /**
     * The input's size and OES flag come from the Texture2D. Its getSize calls ensureValid, so an
     * invalid texture throws before the native call.
     */
    public void setInputTexture(Texture2D input) {
        ensureValid();
        nSetInputTexture(nativeHandle, input.getTextureId(), input.getSize().x, input.getSize().y, input.isExternalOes());
    }

    public void setInputRect(int left, int right, int top, int bottom) {
        ensureValid();
        nSetInputRect(nativeHandle, left, right, top, bottom);
    }

    public void setInputI420Buffers(ByteBuffer[] buffers, int[] strides, int width, int height) {
        ensureValid();
        // Rejects mismatched plane and stride counts, an empty plane array or a zero area, logging
        // and returning without a native call; for example, three planes with two strides are
        // rejected.
        if (buffers.length != strides.length || buffers.length == 0 || width * height == 0) {
            Log.e(TAG, "i420 buffer error");
            return;
        }
        nSetInputI420Buffer(nativeHandle, buffers, strides, width, height);
    }

    public void setInputFlip(int flipDir) {
        ensureValid();
        nSetInputFlip(nativeHandle, flipDir);
    }

    public void setOutputTexture(int textureId, int width, int height) {
        ensureValid();
        nSetOutputTexture(nativeHandle, textureId, width, height);
    }

    public void setOutputClearColor(byte r, byte g, byte b, byte a) {
        ensureValid();
        nSetOutputClearColor(nativeHandle, r, g, b, a);
    }

    /**
     * Detaches natively, then clears the borrowed flag so that releaseHandle also frees the node,
     * even one obtained from a child lookup. The wrapper is left invalid.
     */
    public void removeFromParent() {
        nRemoveFromParent(nativeHandle);
        mBorrowed = false;
        releaseHandle();
    }

    @Override
    public void releaseHandle() {
        // Borrowed wrappers only drop their handle; owned ones free the native node first. The
        // base then zeroes the handle, so a second call finds the wrapper invalid and frees
        // nothing.
        if (isValid() && !mBorrowed) {
            nRelease(nativeHandle);
        }
        super.releaseHandle();
    }

    public void setPosition(float x, float y) {
        ensureValid();
        nSetPosition(nativeHandle, x, y);
    }

    public void draw() {
        ensureValid();
        nDraw(nativeHandle, true);
    }

    public void setScale(float scx, float scy) {
        ensureValid();
        nSetScale(nativeHandle, scx, scy);
    }

    public void setId(int id) {
        ensureValid();
        nSetId(nativeHandle, id);
    }

    public void setZorder(int order) {
        ensureValid();
        nSetZorder(nativeHandle, order);
    }

    /**
     * New wrappers share this node's engine handle and are owned unless wrapChild marks them; a
     * zero handle gives null.
     */
    private RaceNode wrapNative(long handle) {
        if (handle != 0) {
            RaceNode node = new RaceNode(engineHandle);
            node.setNativeHandle(handle);
            return node;
        }
        return null;
    }

    private RaceNode wrapChild(long handle) {
        RaceNode node = wrapNative(handle);
        if (node != null) {
            node.mBorrowed = true;
        }
        return node;
    }

    /**
     * Native entry points. The libraries must be loaded, as RaceLoader does, before any of them is
     * called, or the runtime throws UnsatisfiedLinkError. Each takes the raw handle of the node it
     * acts on.
     */
    private native long nCreate(long engineHandle, long nativeHandle, long parent);

    private native long[] nGetChildren(long nativeHandle);

    private native long nGetParent(long nativeHandle);

    private native void nRelease(long nativeHandle);

    private native void nRemoveFromParent(long nativeHandle);

    private native long nGetChildById(long nativeHandle, int id, boolean recursively);

    private native void nSetInputTexture(long nativeHandle, int textureId, int width, int height, boolean isOES);

    private native void nSetInputRect(long nativeHandle, int left, int right, int top, int bottom);

    private native void nSetInputRotation(long nativeHandle, int rotation);

    private native void nSetInputI420Buffer(long nativeHandle, ByteBuffer[] buffers, int[] strides, int width, int height);

    private native void nSetInputI420Buffer1(long nativeHandle, ByteBuffer buffer, int strides, int height);

    private native void nSetInputFlip(long nativeHandle, int flipDir);

    private native void nSetOutputTexture(long nativeHandle, int textureId, int width, int height);

    private native void nSetOutputClearColor(long nativeHandle, byte r, byte g, byte b, byte a);

    private native void nSetNeedRenderOut(long nativeHandle, boolean enable);

    private native void nSetActive(long nativeHandle, boolean enable);

    private native void nSetPosition(long nativeHandle, float ptx, float pty);

    private native void nGetPosition(long nativeHandle, float[] point);

    private native void nSetScale(long nativeHandle, float scx, float scy);

    private native void nSetId(long nativeHandle, int id);

    private native void nSetZorder(long nativeHandle, int order);

    private native int nGetId(long nativeHandle);

    private native int nGetZorder(long nativeHandle);

    private native void nDraw(long nativeHandle, boolean motion);

    private native void nUpdate(long nativeHandle, float delta);

    private native void nSetVisiable(long nativeHandle, boolean visible);

    private native void nGetScale(long nativeHandle, float[] scale);

    private native float nGetRotation(long nativeHandle);

    private native void nSetRotation(long nativeHandle, float rotation);

    private native void nSetOesMatrix(long nativeHandle, float[] matrix);

    private native void nSetPtsRange(long nativeHandle, long start, long end);

    private native void nSetRenderPipelineCode(long nativeHandle, String vs, String fs);

    private native void nSetBlendFunc(long nativeHandle, int func);

    private native void nSetTexture(long nativeHandle, int texId, int type, int wrap, boolean generateMipMap, int unit);

    private native void nSetFollowEnable(long nativeHandle, boolean enable);

    private native void nSetPtsEnable(long nativeHandle, boolean enable);
}
