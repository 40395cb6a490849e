package com.taobao.tixel.dom.v1;

import android.support.annotation.Nullable;

import com.taobao.tixel.dom.Document;
import com.taobao.tixel.dom.Metadata;

import java.io.Serializable;

/**
 * Serializable document that holds the canvas size, duration and view box.
 */
public interface TixelDocument extends Document, Serializable {
    /**
     * Do not set the metadata at client side.
     */
    void setMetadata(Metadata<? extends TixelDocument> metadata);

    /**
     * @return The metadata of the document.
     */
    Metadata<? extends TixelDocument> getMetadata();

    void setCanvasSize(int width, int height);

    int getWidth();

    int getHeight();

    void setDuration(float duration);

    /**
     * @return duration in seconds.
     */
    float getDuration();

    /**
     * The view box may be unset, in which case getViewBox returns null.
     */
    void setViewBox(int x, int y, int w, int h);

    @Nullable
    int[] getViewBox();

    /**
     * Narrows the root element type to TrackGroup.
     */
    @Override
    TrackGroup getDocumentElement();
}
