package com.taobao.gpuviewx.base;

import com.taobao.gpuviewx.base.gl.texture.GLTexture;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A picture source that media views draw (a bitmap, a decoded video, a native view): its texture,
 * the size of its pixels, the texture-coordinate transform (v_transform, a 4x4 matrix) and its
 * observers, told when it becomes available, when a new frame or size comes and when it is
 * destroyed. It is valid from its first notifyAvailable until it is recycled.
 */
public abstract class ImageMedia {

    public interface IImageMediaObserver {
        void onImageMediaAvailable(ImageMedia media);

        void onImageMediaDestroyed(ImageMedia media);

        void onImageMediaUpdated(ImageMedia media, boolean sizeChanged);
    }

    protected final float[] v_transform = new float[16];
    private final Size<Integer> mSize = new Size<>(0, 0);
    private final CopyOnWriteArrayList<IImageMediaObserver> mObservers = new CopyOnWriteArrayList<>();
    private final Map<Integer, Object> mTags = new HashMap<>();
    private volatile boolean mAvailable;

    public abstract GLTexture getTexture();

    public final Size<Integer> getSize() {
        return mSize;
    }

    public final float[] getTransFromMatrix() {
        return v_transform;
    }

    public boolean isValid() {
        return mAvailable;
    }

    /** Releases the media; observers are told it is destroyed. */
    public void recycle() {
        notifyDestroyed();
    }

    public final void addObserver(IImageMediaObserver observer) {
        if (observer != null) {
            mObservers.addIfAbsent(observer);
        }
    }

    public final void removeObserver(IImageMediaObserver observer) {
        mObservers.remove(observer);
    }

    public final void setTag(int key, Object tag) {
        mTags.put(key, tag);
    }

    public final Object getTag(int key) {
        return mTags.get(key);
    }

    /** Sets the pixel size; a media view fits its drawing to it. */
    protected final void updateSize(int width, int height) {
        mSize.width = width;
        mSize.height = height;
    }

    protected final void notifyAvailable() {
        mAvailable = true;
        for (IImageMediaObserver observer : mObservers) {
            observer.onImageMediaAvailable(this);
        }
    }

    protected final void notifyUpdate(boolean sizeChanged) {
        for (IImageMediaObserver observer : mObservers) {
            observer.onImageMediaUpdated(this, sizeChanged);
        }
    }

    protected final void notifyDestroyed() {
        mAvailable = false;
        for (IImageMediaObserver observer : mObservers) {
            observer.onImageMediaDestroyed(this);
        }
    }
}
