/*
 * Builds the scene graph for the beauty input. A SceneElement has one GroupElement as content,
 * which first holds the master video texture, an effect group and a 2D drawing layer. Text and
 * image elements are appended after those. setCanvasSize stores the pixel size that setTextList
 * uses to turn a track's fractional bounds into pixels, so call it first. setTextList and
 * setImageLayer each replace their previously added elements as a whole, and release frees the
 * scene.
 */
package com.taobao.taopai.stage;

import android.text.TextUtils;

import com.taobao.taopai.stage.text.TextRasterizer;
import com.taobao.tixel.dom.nle.Track;
import com.taobao.tixel.dom.v1.ImageTrack;
import com.taobao.tixel.dom.v1.TextTrack;
import com.taobao.tixel.logging.Log;

import java.util.ArrayList;

/**
 * MeiYan input composition.
 */
class BeautyComposition {

    final TextRasterizer textRasterizer;

    final ArrayList<TextLineElement> textLineElements;

    final ArrayList<TextureElement> imageElements;

    final ColorFilterElement colorFilter;

    final SkinBeautifierElement skinBeautifier;

    final FaceShaperElement faceShaper;

    /**
     * Starts at 1 rather than 0, so text laid out before setCanvasSize keeps its fractional
     * coordinates instead of collapsing to zero.
     */
    private int canvasWidth = 1;

    private int canvasHeight = 1;

    final SceneElement scene;

    final GroupElement groupElement;

    final TextureElement masterVideoElement;

    final GroupElement effectGroup;

    final DrawingElement drawingElement;

    BeautyComposition() {
        this.textRasterizer = new TextRasterizer();
        this.textLineElements = new ArrayList<>();
        this.imageElements = new ArrayList<>();
        this.colorFilter = new ColorFilterElement();
        this.skinBeautifier = new SkinBeautifierElement();
        this.faceShaper = new FaceShaperElement();
        this.scene = new SceneElement();
        this.groupElement = new GroupElement();
        this.scene.setContent(groupElement);
        this.masterVideoElement = new TextureElement();
        this.masterVideoElement.setAlpha(Float.NaN);
        this.groupElement.addChild(this.masterVideoElement);
        this.effectGroup = new GroupElement();
        this.groupElement.addChild(effectGroup);
        this.drawingElement = new DrawingElement();
        this.groupElement.addChild(drawingElement);
        this.masterVideoElement.setAlpha(Float.NaN);
    }

    public void setCanvasSize(final int width, final int height) {
        canvasWidth = width;
        canvasHeight = height;
        // The drawing layer tracks the canvas size. Text elements do not: they keep the layout
        // computed at their last setTextList call.
        drawingElement.setLayerSize(width, height);
    }

    public void setTextList(final TextTrack[] textTracks, final int sceneMask) {
        // TODO: Pool or reuse existing elements.
        for (TextLineElement element : textLineElements) {
            groupElement.removeChild(element);
        }
        textLineElements.clear();

        // A null array clears every text line.
        if (null == textTracks) {
            return;
        }

        for (TextTrack track : textTracks) {
            // A track is shown only if its shard mask shares a bit with the scene mask. For
            // example, mask 0b10 with scene 0b01 gives 0 and is skipped, while 0b11 with 0b01 is
            // kept.
            if ((track.getShardMask() & sceneMask) == 0) {
                Log.fv("Composition", "ignored masked TextElement: %s", track.getName());
                continue;
            }
            TextLineElement element = new TextLineElement(textRasterizer);
            element.setText(track.getText());
            element.setTextStyle(track.getFontSize(), track.getTextColor(), track.getTypeface());
            groupElement.addChild(element);
            element.setInPoint(track.getInPoint());
            element.setOutPoint(track.getOutPoint());
            // Track bounds are fractions of the canvas. On a 720x1280 canvas, left 0.25 becomes
            // 180 px and bottom 0.5 becomes 640 px.
            element.setLayout(
                    track.getLeftValue() * canvasWidth,
                    track.getTopValue() * canvasHeight,
                    track.getRightValue() * canvasWidth,
                    track.getBottomValue() * canvasHeight
            );
            textLineElements.add(element);
        }
    }

    public void setImageLayer(final ImageTrack[] imageTracks) {
        // TODO: Pool or reuse existing elements.
        for (TextureElement element : imageElements) {
            groupElement.removeChild(element);
        }
        imageElements.clear();

        if (null == imageTracks) {
            return;
        }

        for (ImageTrack track : imageTracks) {
            String bitmapPath = track.getPath();
            // Tracks without a bitmap path produce no element at all, not an empty one.
            if (TextUtils.isEmpty(bitmapPath)) {
                continue;
            }

            final TextureElement textureElement = new TextureElement();
            groupElement.addChild(textureElement);
            textureElement.setBitmapPath(bitmapPath);
            textureElement.setSize(track.getWidth(), track.getHeight());
            textureElement.setPosition(track.getPositionX(), track.getPositionY());
            imageElements.add(textureElement);
        }
    }

    public void setDrawing2D(Track instance) {
        drawingElement.setDrawing(instance);
        // The layer is hidden whenever the drawing is cleared with null.
        drawingElement.setVisible(instance != null);
    }

    public void release() {
        scene.release();
    }
}
