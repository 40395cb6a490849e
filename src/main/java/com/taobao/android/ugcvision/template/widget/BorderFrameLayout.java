/*
 * Draws dashed or solid outlines over its children for two independent sets of layers, text and
 * media, each paired with its own border config and both drawn through one shared BorderHelper. A
 * set's border is drawn only when both its layer array and its config are non-null. Setting layers
 * triggers a redraw, but setting or changing a config does not, so config changes appear at the
 * next redraw.
 */
package com.taobao.android.ugcvision.template.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.taobao.ugcvision.liteeffect.facade.LayerObject;

public class BorderFrameLayout extends FrameLayout {

    private BorderHelper mBorderHelper = new BorderHelper();

    private LayerObject[] mTextLayer;
    private LayerObject[] mMediaLayer;

    private BorderHelper.BorderConfig mTextBorderConfig;
    private BorderHelper.BorderConfig mMediaBorderConfig;

    public BorderFrameLayout(@NonNull Context context) {
        super(context);
        // A ViewGroup that will not draw can have draw() skipped, so this is cleared to make sure
        // the border overlay runs.
        setWillNotDraw(false);
    }

    public BorderFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public BorderFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
    }

    /**
     * Only stores the config; no invalidate, so the change shows on the next draw.
     */
    public void setTextBorderConfig(BorderHelper.BorderConfig config) {
        mTextBorderConfig = config;
    }

    public void setMediaBorderConfig(BorderHelper.BorderConfig config) {
        mMediaBorderConfig = config;
    }

    public void setTextLayer(LayerObject[] layers) {
        mTextLayer = layers;
        invalidate();
    }

    /**
     * Mutates the current text config object in place and does nothing if no text config has been
     * set yet; the new flag applies at the next draw.
     */
    public void setShowEditText(boolean showEditText) {
        if (mTextBorderConfig != null) {
            mTextBorderConfig.showTextEditIcon = showEditText;
        }
    }

    public void setMediaLayer(LayerObject[] layers) {
        mMediaLayer = layers;
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        // Children are drawn first so the borders sit on top of them.
        super.draw(canvas);
        if (mTextLayer != null && mTextBorderConfig != null) {
            mBorderHelper.drawDashBorder(getContext(), canvas, mTextLayer, mTextBorderConfig);
        }
        if (mMediaLayer != null && mMediaBorderConfig != null) {
            mBorderHelper.drawDashBorder(getContext(), canvas, mMediaLayer, mMediaBorderConfig);
        }
    }

}
