/*
 * Drives a Face3DProcessor effect view for each frame, switching between a beautifier matrix and a
 * named text effect. The constructor fetches the matrix, named-effect and viewport components from
 * the view's lookup once. setSize stores the output size and sets the GL viewport, and render
 * feeds that stored size together with per-frame texture data into the components. If setSize has
 * not run, render passes a 0 by 0 viewport.
 */
package com.taobao.taopai.stage;

import android.content.Context;
import android.opengl.GLES20;

import com.taobao.android.alimedia.processor.Face3DProcessor;
import com.taobao.tixel.api.effect.control.ComponentLookup;
import com.taobao.tixel.api.effect.control.EffectView;
import com.taobao.tixel.api.effect.control.MatrixListener;
import com.taobao.tixel.api.effect.control.NamedEffect;
import com.taobao.tixel.api.effect.control.ViewportListener;

public class EffectRenderer {

    private int width;
    private int height;

    private final EffectView view;

    private final NamedEffect namedEffect;
    private final MatrixListener matrixListener;
    private final ViewportListener viewportListener;

    public EffectRenderer(Context context) {
        this.view = new Face3DProcessor(context, 6);

        final ComponentLookup lookup = this.view.getLookup();
        this.matrixListener = lookup.getComponent(MatrixListener.class);
        this.namedEffect = lookup.getComponent(NamedEffect.class);
        this.viewportListener = lookup.getComponent(ViewportListener.class);
    }

    public void invalidate() {
        view.invalidate();
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;

        GLES20.glViewport(0, 0, this.width, this.height);

        if (null != this.view) {
            this.view.setOffset(this.width, this.height);
        }
    }

    /**
     * Parameters come height before width, and they are passed on swapped into setViewportMatrix
     * and view.setSize. With trackFace the named effect is turned off and the beautifier matrix is
     * applied only when the beautifier is enabled. Otherwise the composition's text is shown as
     * the named effect and the matrix is turned off.
     */
    public void render(boolean trackFace,
                       int textureHeight,
                       int textureWidth,
                       int frameHeight,
                       int frameWidth,
                       float[] faceTexture,
                       StageComposition composition) {
        if (trackFace) {
            this.namedEffect.setEnabled(false);
            final BeautifierParams beautifier = composition.beautifier;
            this.matrixListener.setEnabled(beautifier.enabled);
            if (beautifier.enabled) {
                this.matrixListener.setMatrix(beautifier.parameters);
            }
        } else {
            final TextElementHolder element = composition.textHolder;
            this.namedEffect.setEnabled(true);
            this.namedEffect.setName(element.getText());
            this.matrixListener.setEnabled(false);
        }

        // Uses the size from setSize, not the frame size.
        this.viewportListener.setViewport(this.width, this.height);
        this.viewportListener.setViewportMatrix(textureWidth, textureHeight, faceTexture);
        this.view.setSize(frameWidth, frameHeight);
    }

}
