/*
 * Holds a document's state: a root track group that is never null, a duration, a canvas width and
 * height, a four-int view box and metadata. It also acts as a node factory, mapping interface
 * class objects to concrete implementations. fastjson builds it through the constructor from
 * "root" and writes "root" and "viewBox". Width and height are kept out of JSON and travel
 * together as the canvasSize pair through getCanvasSize and setCanvasSize(int[]). adoptNode
 * detaches a node from its parent so the caller can insert it somewhere else.
 */
package com.taobao.tixel.dom.nle.impl;

import android.support.annotation.Nullable;

import com.alibaba.fastjson.annotation.JSONCreator;
import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.tixel.dom.Metadata;
import com.taobao.tixel.dom.Node2;
import com.taobao.tixel.dom.shape.DrawingGroup2D;
import com.taobao.tixel.dom.shape.PathShape2D;
import com.taobao.tixel.dom.fx.SideBlurEffectElement;
import com.taobao.tixel.dom.impl.fx.DefaultSideBlurEffectElement;
import com.taobao.tixel.dom.impl.graphics.DefaultDrawingGroup2D;
import com.taobao.tixel.dom.impl.shape.DefaultPathShape2D;
import com.taobao.tixel.dom.nle.AnimationTrack;
import com.taobao.tixel.dom.nle.impl.canvas.CanvasFactory;
import com.taobao.tixel.dom.v1.AudioTrack;
import com.taobao.tixel.dom.v1.DrawingTrack;
import com.taobao.tixel.dom.v1.EditableMaterialTrack;
import com.taobao.tixel.dom.v1.EffectTrack;
import com.taobao.tixel.dom.v1.FaceShaperTrack;
import com.taobao.tixel.dom.v1.FilterTrack;
import com.taobao.tixel.dom.v1.ImageTrack;
import com.taobao.tixel.dom.v1.PasterTrack;
import com.taobao.tixel.dom.v1.SkinBeautifierTrack;
import com.taobao.tixel.dom.v1.StickerTrack;
import com.taobao.tixel.dom.v1.TextTrack;
import com.taobao.tixel.dom.v1.TixelDocument;
import com.taobao.tixel.dom.v1.TrackGroup;
import com.taobao.tixel.dom.v1.VideoTrack;
import com.taobao.tixel.dom.v1.paint.PaintFactory;

import java.io.Serializable;

public class DefaultTixelDocument implements TixelDocument, Serializable {

    /**
     * Order is x, y, width, height. The array is final and changed in place, and it stays all
     * zeros until setViewBox is called.
     */
    private final int[] viewBox = new int[4];
    public int sequence;
    private Metadata<? extends TixelDocument> metadata;
    private float duration;
    private int width;
    private int height;
    /**
     * Final and set only in the constructor, so the root object is fixed for the life of the
     * document.
     */
    private final DefaultTrackGroup documentElement;

    /**
     * When the JSON has no "root" or it is null, an empty group is created, so getDocumentElement
     * never returns null.
     */
    @JSONCreator
    public DefaultTixelDocument(
            @JSONField(name = "root")
                    DefaultTrackGroup root) {
        this.documentElement = root != null ? root : new DefaultTrackGroup();
    }

    @Override
    public float getDuration() {
        return duration;
    }

    @Override
    public void setDuration(float duration) {
        this.duration = duration;
    }

    /**
     * Left out of JSON because the size is already carried by the canvasSize pair; the same
     * applies to getHeight.
     */
    @JSONField(serialize = false)
    @Override
    public int getWidth() {
        return this.width;
    }

    @JSONField(serialize = false)
    @Override
    public int getHeight() {
        return this.height;
    }

    @Override
    public void setCanvasSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @JSONField(name = "viewBox")
    @Override
    public int[] getViewBox() {
        // A zero width or height counts as unset. For example, after setViewBox(0, 0, 0, 720) this
        // returns null, and the "viewBox" property is then absent or null in the output.
        if (viewBox[2] == 0 || viewBox[3] == 0) {
            return null;
        }
        // Returns the internal array itself, so writes by a caller change this document's view
        // box.
        return viewBox;
    }

    @Override
    public void setViewBox(int x, int y, int width, int height) {
        viewBox[0] = x;
        viewBox[1] = y;
        viewBox[2] = width;
        viewBox[3] = height;
    }

    @Nullable
    @Override
    public Metadata<? extends TixelDocument> getMetadata() {
        return metadata;
    }

    @Override
    public void setMetadata(Metadata<? extends TixelDocument> metadata) {
        this.metadata = metadata;
    }

    @JSONField(name = "root")
    @Override
    public DefaultTrackGroup getDocumentElement() {
        return this.documentElement;
    }

    public int[] getCanvasSize() {
        // Builds a new array on each call, so changing the result does not touch width or height.
        return new int[]{width, height};
    }

    /**
     * Accepts short arrays. {1080} sets only the width, and null or {} leaves both values
     * unchanged. Elements after index 1 are ignored.
     */
    public void setCanvasSize(int[] canvasSize) {
        if (canvasSize != null && canvasSize.length > 0) {
            this.width = canvasSize[0];
        }

        if (canvasSize != null && canvasSize.length > 1) {
            this.height = canvasSize[1];
        }
    }

    /**
     * Matching uses exact Class identity. A subinterface or an implementation class such as
     * DefaultTextTrack.class falls through to null, as does any type not listed. Each cast is
     * unchecked.
     */
    @Override
    public <T extends Node2> T createNode(Class<T> qualifiedName) {
        if (TrackGroup.class == qualifiedName) {
            return (T) new DefaultTrackGroup();
        } else if (EffectTrack.class == qualifiedName) {
            return (T) new DefaultEffectTrack();
        } else if (StickerTrack.class == qualifiedName) {
            return (T) new DefaultStickerTrack();
        } else if (TextTrack.class == qualifiedName) {
            return (T) new DefaultTextTrack();
        } else if (FilterTrack.class == qualifiedName) {
            return (T) new DefaultFilterTrack();
        } else if (AudioTrack.class == qualifiedName) {
            return (T) new DefaultAudioTrack();
        } else if (VideoTrack.class == qualifiedName) {
            return (T) new DefaultVideoTrack();
        } else if (ImageTrack.class == qualifiedName) {
            return (T) new DefaultImageTrack();
        } else if (AnimationTrack.class == qualifiedName) {
            return (T) new DefaultAnimationTrack();
        } else if (FaceShaperTrack.class == qualifiedName) {
            return (T) new DefaultFaceShaperTrack();
        } else if (SkinBeautifierTrack.class == qualifiedName) {
            return (T) new DefaultSkinBeautifierTrack();
        } else if (PasterTrack.class == qualifiedName) {
            return (T) new DefaultPasterTrack();
        } else if (DrawingTrack.class == qualifiedName) {
            return (T) new DefaultDrawingTrack();
        } else if (PathShape2D.class == qualifiedName) {
            return (T) new DefaultPathShape2D();
        } else if (DrawingGroup2D.class == qualifiedName) {
            return (T) new DefaultDrawingGroup2D();
        } else if (EditableMaterialTrack.class == qualifiedName) {
            return (T) new DefaultEditableMaterialTrack();
        } else if (SideBlurEffectElement.class == qualifiedName) {
            return (T) new DefaultSideBlurEffectElement();
        }
        return null;
    }


    /**
     * PaintFactory is the only type supported, and each call creates a new CanvasFactory. Any
     * other type gets null.
     */
    @Override
    public <T> T getFactory(Class<T> type) {
        if (PaintFactory.class == type) {
            return (T) new CanvasFactory();
        }
        return null;
    }


    /**
     * Only detaches the node; it does not insert it anywhere, so the caller must append it. A null
     * node throws NullPointerException at getParentNode.
     */
    @Override
    public <T extends Node2> T adoptNode(T node) {
        final Node2 parent = node.getParentNode();
        if (parent != null) {
            parent.removeChild(node);
        }
        return node;
    }


}
