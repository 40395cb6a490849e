/*
 * Clips an ImageView host to a circle or a rounded rectangle and can outline that shape with a
 * stroke. The shape is kept as one Path, which is rebuilt from the host's size after each layout
 * and, once a host is set, after each setter. The host's draw then calls beforeDraw, which clips
 * the canvas to that path, and afterDraw, which restores the canvas and strokes the same path over
 * the result. Until a layout gives the path a size, the image draws unclipped and with no stroke.
 */
package com.taobao.uikit.feature.features;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.taobao.uikit.feature.callback.CanvasCallback;
import com.taobao.uikit.feature.callback.LayoutCallback;

/**
 * Shows the host image in a shape: a circle (shape 0, the default) or a rectangle with a radius per
 * corner (shape 1), with an optional stroke along the edge. The host is clipped to the shape when it
 * draws; ReusableImageShapeFeature wraps the image drawable instead.
 */
public class ImageShapeFeature extends AbsFeature<ImageView> implements CanvasCallback, LayoutCallback {

    /**
     * Any value other than 0 gives the rounded rectangle, not only 1.
     */
    private int mShapeType = 0;
    /**
     * Eight values in the x,y pair order that Path.addRoundRect takes: top-left, top-right,
     * bottom-right, bottom-left.
     */
    private float[] mCornerRadii = new float[8];
    private final Path mClipPath = new Path();
    private final RectF mRect = new RectF();
    private final Paint mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mStrokeEnable;
    private float mStrokeWidth;
    /**
     * Set in beforeDraw only when it saved and clipped the canvas, so afterDraw restores exactly
     * once for each save.
     */
    private boolean mClipped;

    public ImageShapeFeature() {
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setColor(Color.GRAY);
    }

    @Override
    public void constructor(Context context, AttributeSet attrs, int defStyleAttr) {
        // A view created in code has no attributes, so the field defaults stay: a circle, no
        // radii, a gray stroke that is off.
        if (attrs == null) {
            return;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, com.taobao.uikit.base.R.styleable.ImageShapeFeature, defStyleAttr, 0);
        mShapeType = a.getInt(com.taobao.uikit.base.R.styleable.ImageShapeFeature_uik_shapeType, 0);
        float radius = a.getDimension(com.taobao.uikit.base.R.styleable.ImageShapeFeature_uik_cornerRadius, 0f);
        // Each corner falls back to uik_cornerRadius, so a 12dp cornerRadius with a 0
        // topLeftRadius gives a sharp top-left corner and 12dp corners elsewhere. The setters'
        // refresh calls build a path only when a host is set.
        setCornerRadius(a.getDimension(com.taobao.uikit.base.R.styleable.ImageShapeFeature_uik_topLeftRadius, radius),
                a.getDimension(com.taobao.uikit.base.R.styleable.ImageShapeFeature_uik_topRightRadius, radius),
                a.getDimension(com.taobao.uikit.base.R.styleable.ImageShapeFeature_uik_bottomLeftRadius, radius),
                a.getDimension(com.taobao.uikit.base.R.styleable.ImageShapeFeature_uik_bottomRightRadius, radius));
        mStrokePaint.setColor(a.getColor(com.taobao.uikit.base.R.styleable.ImageShapeFeature_uik_strokeColor, Color.GRAY));
        setStrokeWidth(a.getDimension(com.taobao.uikit.base.R.styleable.ImageShapeFeature_uik_strokeWidth, 0f));
        mStrokeEnable = a.getBoolean(com.taobao.uikit.base.R.styleable.ImageShapeFeature_uik_strokeEnable, false);
        a.recycle();
    }

    /** The drawable the host shows; this feature shapes the host while it draws, so it is the one given. */
    public Drawable wrapImageDrawable(Drawable drawable) {
        return drawable;
    }

    public void setShape(int shapeType) {
        mShapeType = shapeType;
        refresh();
    }

    public void setCornerRadius(float topLeftRadius, float topRightRadius, float bottomLeftRadius, float bottomRightRadius) {
        mCornerRadii = new float[]{topLeftRadius, topLeftRadius, topRightRadius, topRightRadius,
                bottomRightRadius, bottomRightRadius, bottomLeftRadius, bottomLeftRadius};
        refresh();
    }

    public void setStrokeColor(int color) {
        mStrokePaint.setColor(color);
        refresh();
    }

    public void setStrokeEnable(boolean enable) {
        mStrokeEnable = enable;
        refresh();
    }

    public void setStrokeWidth(float strokeWidth) {
        mStrokeWidth = strokeWidth;
        mStrokePaint.setStrokeWidth(strokeWidth);
        refresh();
    }

    /**
     * Without a host there is no size to build from, and the path is then built by afterOnLayout.
     */
    private void refresh() {
        if (mHost != null) {
            buildPath(mHost.getWidth(), mHost.getHeight());
            mHost.invalidate();
        }
    }

    private void buildPath(int width, int height) {
        mClipPath.reset();
        // A zero or negative size leaves the path empty, which beforeDraw and afterOnDraw treat as
        // no shape at all.
        if (width <= 0 || height <= 0) {
            return;
        }
        if (mShapeType == 0) {
            // The circle is centered and fits the shorter side: 200 by 100 gives center (100, 50)
            // and radius 50, so the parts of the image beyond it are cut off.
            mClipPath.addCircle(width * 0.5f, height * 0.5f, Math.min(width, height) * 0.5f, Path.Direction.CCW);
        } else {
            mRect.set(0, 0, width, height);
            mClipPath.addRoundRect(mRect, mCornerRadii, Path.Direction.CCW);
        }
    }

    @Override
    public void beforeOnLayout(boolean changed, int left, int top, int right, int bottom) {
    }

    @Override
    public void afterOnLayout(boolean changed, int left, int top, int right, int bottom) {
        // The host's final size is known only after layout; bounds 10..210 by 0..100 build the
        // path for 200 by 100.
        buildPath(right - left, bottom - top);
    }

    @Override
    public void beforeDraw(Canvas canvas) {
        mClipped = !mClipPath.isEmpty();
        if (mClipped) {
            canvas.save();
            canvas.clipPath(mClipPath);
        }
    }

    @Override
    public void afterDraw(Canvas canvas) {
        if (mClipped) {
            canvas.restore();
            mClipped = false;
        }
        // The stroke is drawn after the restore, so no clip applies to it and the half of the
        // stroke that lies outside the path still shows.
        afterOnDraw(canvas);
    }

    @Override
    public void beforeOnDraw(Canvas canvas) {
    }

    @Override
    public void afterOnDraw(Canvas canvas) {
        // A stroke needs all three: enabled, a positive width and a built path.
        if (mStrokeEnable && mStrokeWidth > 0 && !mClipPath.isEmpty()) {
            canvas.drawPath(mClipPath, mStrokePaint);
        }
    }

    @Override
    public void beforeDispatchDraw(Canvas canvas) {
    }

    @Override
    public void afterDispatchDraw(Canvas canvas) {
    }
}
