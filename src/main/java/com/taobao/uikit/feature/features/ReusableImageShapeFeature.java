/*
 * Clips an ImageView's bitmap or color content to an oval or rounded rectangle and can draw a
 * stroke outline on top. The constructor reads the shape, corner radii and stroke settings from
 * XML attributes. wrapImageDrawable swaps a bitmap or color drawable for a ShapeDrawable. For a
 * bitmap, that drawable's paint holds a BitmapShader scaled to cover the view, and the drawable
 * already on the host is reused when it is one of this class's own. afterOnLayout rebuilds the
 * stroke path from the new bounds, and afterOnDraw paints it. The setters update shared state,
 * then request layout and invalidation so the path and drawable follow.
 */
package com.taobao.uikit.feature.features;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.taobao.uikit.feature.view.IGetBitmap;
import com.taobao.uikit.utils.FeatureSwitch;

/**
 * Title: ReusableImageShapeFeature
 * Description: 可复用宿主中已有ShapeDrawable的ImageShapeFeature
 */
public class ReusableImageShapeFeature extends ImageShapeFeature {

    /**
     * Values of the uik_shapeType attribute: 0 selects an oval and 1 a rounded rectangle.
     */
    public static final int RoundShape = 0;
    public static final int RoundRectShape = 1;
    private final Matrix mMatrix = new Matrix();
    /**
     * Eight floats holding an x/y radius pair per corner, in the order top-left, top-right,
     * bottom-right, bottom-left, as RoundRectShape and Path.addRoundRect expect.
     */
    private float[] mCornerRadiusArray;
    /**
     * Decides both the square sizing in wrapImageDrawable and the circular stroke path. Without
     * attributes mShape stays null even though this is true.
     */
    private boolean mIsRound = true;
    private Shape mShape;
    private boolean mStrokeEnable = false;
    private Paint mStrokePaint;
    private Path mStrokePath;
    private RectF mRectF;
    private float mStrokeWidth = 0f;

    @Override
    public void constructor(Context context, AttributeSet attrs, int defStyleAttr) {
        int strokeColor = Color.GRAY;
        // With no attributes, the shape and the corner array stay null and only the stroke
        // defaults apply.
        if (null != attrs) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, com.taobao.uikit.base.R.styleable.ImageShapeFeature, defStyleAttr, 0);

            final int shapeType = typedArray.getInt(com.taobao.uikit.base.R.styleable.ImageShapeFeature_uik_shapeType, RoundShape);
            // Must run before initShape, because the RoundRectShape built there captures the
            // corner array.
            initCornerRadius(typedArray);
            initShape(shapeType);
            strokeColor = typedArray.getColor(com.taobao.uikit.base.R.styleable.ImageShapeFeature_uik_strokeColor, Color.GRAY);
            mStrokeWidth = typedArray.getDimension(com.taobao.uikit.base.R.styleable.ImageShapeFeature_uik_strokeWidth, 0f);
            mStrokeEnable = typedArray.getBoolean(com.taobao.uikit.base.R.styleable.ImageShapeFeature_uik_strokeEnable, false);

            typedArray.recycle();
        }
        // The stroke paint is created even without attributes, so the stroke setters always have a
        // paint to change.
        mStrokePaint = new Paint();
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setAntiAlias(true);
        mStrokePaint.setColor(strokeColor);
        mStrokePaint.setStrokeWidth(mStrokeWidth);
        mStrokePath = new Path();

        mRectF = new RectF();
    }

    private void initCornerRadius(TypedArray typedArray) {
        float cornerRadius = typedArray.getDimension(com.taobao.uikit.base.R.styleable.ImageShapeFeature_uik_cornerRadius, 0f);
        // Each corner falls back to uik_cornerRadius. For example, cornerRadius 8 and
        // topLeftRadius 4 give {4,4,8,8,8,8,8,8}.
        float topLeftRadius = typedArray.getDimension(com.taobao.uikit.base.R.styleable.ImageShapeFeature_uik_topLeftRadius, cornerRadius);
        float bottomLeftRadius = typedArray.getDimension(com.taobao.uikit.base.R.styleable.ImageShapeFeature_uik_bottomLeftRadius, cornerRadius);
        float topRightRadius = typedArray.getDimension(com.taobao.uikit.base.R.styleable.ImageShapeFeature_uik_topRightRadius, cornerRadius);
        float bottomRightRadius = typedArray.getDimension(com.taobao.uikit.base.R.styleable.ImageShapeFeature_uik_bottomRightRadius, cornerRadius);

        mCornerRadiusArray = new float[]{topLeftRadius, topLeftRadius, topRightRadius, topRightRadius, bottomRightRadius, bottomRightRadius,
            bottomLeftRadius, bottomLeftRadius};
    }

    /**
     * An unknown shapeId leaves the previous shape and mIsRound unchanged.
     */
    private void initShape(int shapeId) {
        if (RoundShape == shapeId) {
            mShape = new OvalShape();
            // The host can still be null while the feature is being constructed; setHost applies
            // the same scale type once a host arrives.
            if (this.mHost != null) {
                this.mHost.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            }
            mIsRound = true;
        } else if (RoundRectShape == shapeId) {
            // A zero inset rectangle with null inner radii gives a solid rounded rectangle with no
            // hole.
            mShape = new RoundRectShape(mCornerRadiusArray, new RectF(0, 0, 0, 0), null);
            mIsRound = false;
        }
    }

    @Override
    public Drawable wrapImageDrawable(Drawable drawable) {
        // The original drawable is returned only when both dimensions are non-positive; a view
        // with just one zero dimension continues.
        if (getHost().getWidth() <= 0 && getHost().getHeight() <= 0) {
            return drawable;
        }
        MyShapeDrawable shapeDrawable;
        // Reuses the host's current shape drawable, so repeated wrapping swaps its shape instead
        // of allocating a new drawable.
        if (getHost().getDrawable() instanceof MyShapeDrawable) {
            shapeDrawable = (MyShapeDrawable) getHost().getDrawable();
            shapeDrawable.setShape(mShape);
        } else {
            shapeDrawable = new MyShapeDrawable(mShape);

            if (Build.VERSION.SDK_INT <= 16) {
                shapeDrawable.setPadding(new Rect(0, 0, 0, 0));
            }
        }

        int imageViewWidth = getHost().getWidth();
        int imageViewHeight = getHost().getHeight();
        // Positive layout-param sizes take precedence over the measured size, so wrapping can size
        // the drawable before the first layout finishes.
        if (null != getHost().getLayoutParams()) {
            ViewGroup.LayoutParams layoutParams = getHost().getLayoutParams();
            if (layoutParams.width > 0 && layoutParams.height > 0) {
                imageViewWidth = layoutParams.width;
                imageViewHeight = layoutParams.height;
            }
        }

        // With this switch on, a zero width or height leaves the drawable unwrapped rather than
        // sizing the shape to zero.
        if (FeatureSwitch.isRoundRectShowCompletelyOpen() && (imageViewHeight == 0 || imageViewWidth == 0)) {
            return drawable;
        }

        // The size is unset only when both intrinsic dimensions are non-positive. A change counts
        // only when the target size is positive, so a zero-sized view never overwrites an existing
        // size.
        boolean sizeNotSet = shapeDrawable.getIntrinsicHeight() <= 0 && shapeDrawable.getIntrinsicWidth() <= 0;
        boolean sizeChanged = (shapeDrawable.getIntrinsicHeight() != imageViewHeight || shapeDrawable.getIntrinsicWidth() != imageViewWidth)
            && (imageViewWidth > 0 && imageViewHeight > 0);
        if (sizeNotSet || sizeChanged) {
            int drawableWidth, drawableHeight;
            if (mIsRound) {
                // A round shape uses a square of the smaller side; for example, a 200x120 view
                // gives a 120x120 drawable.
                drawableWidth = drawableHeight = Math.min(imageViewWidth, imageViewHeight);
            } else {
                drawableHeight = imageViewHeight;
                drawableWidth = imageViewWidth;
            }
            shapeDrawable.setIntrinsicWidth(drawableWidth);
            shapeDrawable.setIntrinsicHeight(drawableHeight);
        }
        float dx = 0;
        float dy = 0;

        if ((drawable instanceof BitmapDrawable) || (drawable instanceof IGetBitmap)) {
            Bitmap selBitmap = getBitmap(drawable);
            if (selBitmap != null) {
                int selBitmapWidth = selBitmap.getWidth();
                int selBitmapHeight = selBitmap.getHeight();
                BitmapShader bitmapShader = new BitmapShader(selBitmap, Shader.TileMode.CLAMP,
                    Shader.TileMode.CLAMP);

                float scale;
                // Compares aspect ratios by cross-multiplying, without division. A bitmap
                // relatively wider than the view is scaled to the view height and centered
                // horizontally, and otherwise it is scaled to the width. For example, a 400x200
                // bitmap in a 100x100 view gets scale 0.5 and dx -50, cropping the sides.
                if (selBitmapWidth * imageViewHeight > imageViewWidth * selBitmapHeight) {
                    scale = imageViewHeight / (float) selBitmapHeight;
                    dx = (imageViewWidth - selBitmapWidth * scale) * 0.5f;
                } else {
                    scale = imageViewWidth / (float) selBitmapWidth;
                    dy = (imageViewHeight - selBitmapHeight * scale) * 0.5f;
                }

                mMatrix.reset();
                mMatrix.setScale(scale, scale);
                // The extra 0.5 on each axis is added after the centering offset.
                mMatrix.postTranslate(dx + 0.5f, dy + 0.5f);

                bitmapShader.setLocalMatrix(mMatrix);
                // Resetting clears any color or shader left from a previous wrap before the new
                // shader is set.
                shapeDrawable.getPaint().reset();
                shapeDrawable.getPaint().setShader(bitmapShader);
            } else {
                // Without a bitmap the shader is removed, and the shape then fills with the
                // paint's current color.
                shapeDrawable.getPaint().setShader(null);
            }
        } else if (drawable instanceof ColorDrawable) {
            shapeDrawable.getPaint().setShader(null);
            // A color drawable becomes a shape filled with that solid color.
            shapeDrawable.getPaint().setColor(((ColorDrawable)drawable).getColor());
        } else {
            // Other drawable types are returned unwrapped, and the shape drawable sized above is
            // left unused.
            return drawable;
        }

        shapeDrawable.invalidateSelf();
        return shapeDrawable;
    }

    private Bitmap getBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable)drawable).getBitmap();
        } else if (drawable instanceof IGetBitmap) {
            return ((IGetBitmap)drawable).getBitmap();
        }
        return null;
    }

    @Override
    public void afterOnLayout(boolean changed, int left, int top, int right, int bottom) {
        // The stroke path also depends on stroke width and shape, so it is rebuilt on every
        // layout; the drawable is re-set only when layout bounds change.
        {
            mStrokePath.reset();
            if (mIsRound) {
                int width = right - left;
                int height = bottom - top;
                float correctSize = Math.min(width, height);
                // Subtracting the full stroke width before halving keeps the centered stroke
                // inside the view. For example, 100x80 bounds with stroke 4 give radius 38, so the
                // outer edge reaches 40.
                float radius = (correctSize - mStrokeWidth) * 0.5f;
                mStrokePath.addCircle(width * 0.5f, height * 0.5f, radius, Path.Direction.CCW);
            } else if (mCornerRadiusArray != null) {
                // Insetting by half the stroke width keeps the stroke's outer edge on the view
                // bounds.
                float borderWidth = mStrokeWidth * 0.5f;
                mRectF.set(borderWidth, borderWidth, right - left - borderWidth, bottom - top - borderWidth);
                mStrokePath.addRoundRect(mRectF, mCornerRadiusArray, Path.Direction.CCW);
            }
            //重新设置Drawable，再次触发wrapImageDrawable()
            if (changed) {
                // Runs only when the bounds changed, so ordinary relayouts do not re-set the
                // drawable.
                getHost().setImageDrawable(getHost().getDrawable());
            }
        }
    }

    @Override
    public void afterOnDraw(Canvas canvas) {
        // Runs after the host's own drawing, so the outline sits on top of the image.
        if (mStrokeEnable) {
            canvas.drawPath(mStrokePath, mStrokePaint);
        }
    }

    @Override
    public void setShape(int shapeType) {
        // Switching to an oval also forces CENTER_INSIDE on an attached host. Layout is requested
        // so that afterOnLayout rebuilds the stroke path for the new shape.
        initShape(shapeType);
        this.requestLayoutHost();
        this.invalidateHost();
    }

    @Override
    public void setCornerRadius(float topLeftRadius, float topRightRadius, float bottomLeftRadius, float bottomRightRadius) {
        mCornerRadiusArray = new float[]{topLeftRadius, topLeftRadius, topRightRadius, topRightRadius, bottomRightRadius, bottomRightRadius,
            bottomLeftRadius, bottomLeftRadius};
        // The new radii replace the shape only when it is already a rounded rectangle. Otherwise
        // they are only stored for a later switch to shape 1 and for the stroke path.
        if (mShape instanceof RoundRectShape) {
            mShape = new RoundRectShape(mCornerRadiusArray, new RectF(0, 0, 0, 0), null);
            this.requestLayoutHost();
            this.invalidateHost();
        }
    }

    @Override
    public void setStrokeColor(int color) {
        mStrokePaint.setColor(color);
        this.invalidateHost();
    }

    @Override
    public void setStrokeEnable(boolean enable) {
        mStrokeEnable = enable;
        // The stroke path is rebuilt on layout whether or not the stroke is enabled; this flag
        // only controls drawing.
        this.requestLayoutHost();
        this.invalidateHost();
    }

    @Override
    public void setStrokeWidth(float strokeWidth) {
        mStrokeWidth = strokeWidth;
        mStrokePaint.setStrokeWidth(strokeWidth);
        // The circle radius and rectangle inset depend on the width, so the path must be rebuilt
        // through layout.
        this.requestLayoutHost();
        this.invalidateHost();
    }

    private void requestLayoutHost() {
        if (this.mHost != null) {
            this.mHost.requestLayout();
        }

    }

    private void invalidateHost() {
        if (this.mHost != null) {
            this.mHost.invalidate();
        }

    }

    @Override
    public void setHost(ImageView host) {
        super.setHost(host);
        // Covers the case where an oval was chosen in the constructor, before any host existed.
        if (this.mShape instanceof OvalShape) {
            host.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
    }

    /**
     * Serves as a marker type, so wrapImageDrawable can tell its own drawable on the host apart
     * from a ShapeDrawable supplied elsewhere.
     */
    private static class MyShapeDrawable extends ShapeDrawable {
        public MyShapeDrawable() {
        }

        public MyShapeDrawable(Shape shape) {
            super(shape);
        }

    }

}
