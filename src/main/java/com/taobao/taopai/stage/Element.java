/*
 * Base class for nodes of a native scene tree. Each instance owns a native handle from
 * createHandle and mirrors the native parent and child links in a Java doubly linked list.
 * Structural changes go to native first, and the Java links change only if native succeeds.
 * dispose tears down a detached subtree, destroying children from last to first before freeing its
 * own handle. A handle of 0 marks a disposed element, which ensureAlive rejects and finalize does
 * not report.
 */
package com.taobao.taopai.stage;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.taopai.tracking.TrackerConstants;
import com.taobao.tixel.log.TixelLog;

public abstract class Element
{
    /**
     * Called from Element's constructor, so it runs before a subclass's own field initializers.
     */
    abstract long createHandle();

    protected long handle;

    private Element parent;
    private Element firstChild;
    private Element lastChild;
    private Element previousSibling;
    private Element nextSibling;

    private boolean visible = true;

    Element()
    {
        this.handle = createHandle();
    }

    long getHandle()
    {
        return this.handle;
    }

    public void setSize(float width, float height)
    {
        ensureAlive();
        nSetWidth(handle, width);
        nSetHeight(handle, height);
    }

    public void setPosition(float x, float y)
    {
        ensureAlive();
        nSetX(handle, x);
        nSetY(handle, y);
    }

    public void setInPoint(float inPoint)
    {
        ensureAlive();
        nSetInPoint(handle, inPoint);
    }

    public void setOutPoint(float outPoint)
    {
        ensureAlive();
        nSetOutPoint(handle, outPoint);
    }

    public void setVisible(boolean visible)
    {
        ensureAlive();
        this.visible = visible;
        nSetVisible(handle, visible);
    }

    @Nullable
    public Element getLastChild()
    {
        return this.lastChild;
    }

    /**
     * If native refuses, this returns null and leaves the Java links alone. A child that already
     * has a parent, this one included, is unlinked from it first, so appending it again moves it
     * to the end.
     */
    public final Element appendChild(@NonNull Element child)
    {
        ensureAlive();
        child.ensureAlive();

        if (!nAppendChild(handle, child.handle)) {
            return Element.nullValue();
        }
        if (null != child.parent) {
            child.parent.removeChild(child);
        }
        if (null == this.firstChild) {
            this.firstChild = child;
            this.lastChild = child;
        }
        else {
            this.lastChild.nextSibling = child;
            child.previousSibling = this.lastChild;
            this.lastChild = child;
        }
        child.parent = this;
        return child;
    }

    /**
     * Throws if the child belongs to another parent, and returns null without touching links if
     * native refuses. On success the child's sibling and parent links are cleared.
     */
    public final Element removeChild(@NonNull Element child)
    {
        ensureAlive();
        child.ensureAlive();

        if (this != child.parent) {
            throw new IllegalArgumentException("the element is not a child");
        }

        if (!nRemoveChild(handle, child.handle)) {
            return Element.nullValue();
        }

        final Element previousSibling = child.previousSibling;
        final Element nextSibling = child.nextSibling;
        if (null != previousSibling) {
            previousSibling.nextSibling = nextSibling;
        }
        if (null != nextSibling) {
            nextSibling.previousSibling = previousSibling;
        }
        if (child == this.firstChild) {
            this.firstChild = nextSibling;
            if (null != this.firstChild) {
                this.firstChild.previousSibling = null;
            }
        }
        if (child == this.lastChild) {
            this.lastChild = previousSibling;
            if (null != this.lastChild) {
                this.lastChild.nextSibling = null;
            }
        }
        child.parent = null;
        child.nextSibling = null;
        child.previousSibling = null;

        return child;
    }

    protected final void ensureAlive()
    {
        if (0 == handle) {
            throw new IllegalStateException();
        }
    }

    /**
     * An attached element is refused with only a log entry, so detach it from its parent first;
     * calling again after disposal does nothing.
     */
    public void dispose()
    {
        if (null != this.parent) {
            TixelLog.error("Element", "attempting to release an attached Element");
            return;
        }
        if (0 == handle) {
            return;
        }
        destroy();
    }

    private void destroy()
    {
        removeAllChildren();
        freeNative();
    }

    private final void removeAllChildren() {
        Element lastChild;
        // Each child is unlinked from the end and destroyed, so the whole subtree is freed depth
        // first.
        while (null != (lastChild = this.lastChild)) {
            removeChild(lastChild).destroy();
        }
    }

    private void freeNative()
    {
        nDispose(handle);
        // Zeroing the handle makes later calls fail in ensureAlive and keeps finalize from
        // reporting a leak.
        handle = 0;
    }

    @Override
    protected void finalize()
    {
        // Only reports a leak; the native object is not freed here.
        if (0 != handle) {
            String str = "leaking element " + this;
            TixelLog.error("Element", str);
            TrackerConstants.reportError(0, new RuntimeException(str));
        }
    }

    private static <T> T nullValue()
    {
        return null;
    }

    private static native boolean nAppendChild(long handle, long child);

    private static native boolean nDispose(long handle);

    private static native boolean nRemoveChild(long handle, long child);

    private static native void nSetHeight(long handle, float height);

    private static native void nSetInPoint(long handle, float value);

    private static native void nSetOutPoint(long handle, float value);

    private static native void nSetVisible(long handle, boolean visible);

    private static native void nSetWidth(long handle, float width);

    private static native void nSetX(long handle, float value);
    
    private static native void nSetY(long handle, float value);

}
