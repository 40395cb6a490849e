// Stand-in for the live SDK's com.gardelix.adapter.uikit.AliUrlImageView: a URL image view that
// hands loading on to TUrlImageView and clips what it draws to a circle or rounded corners.
package com.gardelix.adapter.uikit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.taobao.taolive.sdk.adapter.imageload.ITImageLoadListener;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class AliUrlImageView extends TUrlImageView {

    /** What a host's IUrlImageViewMaker makes. */
    public interface IAliUrlImageView {
    }

    private boolean mCircle;
    private float mStrokeRatio;
    private int mStrokeColor;
    private int mCornerRadius;
    private final Path mClip = new Path();
    private final Paint mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AliUrlImageView(Context context) {
        super(context);
    }

    public AliUrlImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AliUrlImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Draws the image clipped to the largest centred circle. */
    public void setCircleView() {
        mCircle = true;
        mStrokeRatio = 0;
        mCornerRadius = 0;
        invalidate();
    }

    /** A circle with a ring of the given colour; the ring is the radius divided by strokeRatio wide. */
    public void setCropCircleView(float strokeRatio, int strokeColor) {
        mCircle = true;
        mStrokeRatio = strokeRatio;
        mStrokeColor = strokeColor;
        mCornerRadius = 0;
        invalidate();
    }

    /** Draws the image with its corners rounded by radius (the view is its own size, so the target size and the last two arguments, 0 from every caller, change nothing). */
    public void setRoundeCornerView(int targetWidth, int targetHeight, int radius, int bottomRightRadius, int bottomLeftRadius) {
        mCircle = false;
        mCornerRadius = radius;
        invalidate();
    }

    /** Loop count for animated images; this loader decodes still images only, so it has no effect. */
    public void setMaxLoopCount(int count) {
    }

    /** Told when an image has loaded; null clears it. */
    public void setImageLoadListener(final ITImageLoadListener listener) {
        succListener(listener == null ? null
                : new com.taobao.phenix.intf.event.IPhenixListener<com.taobao.phenix.intf.event.SuccPhenixEvent>() {
                    @Override
                    public boolean onHappen(com.taobao.phenix.intf.event.SuccPhenixEvent event) {
                        listener.onSuccess(event.getDrawable());
                        return false;
                    }
                });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        if ((!mCircle && mCornerRadius <= 0) || w == 0 || h == 0) {
            super.onDraw(canvas);
            return;
        }
        mClip.reset();
        float radius = Math.min(w, h) / 2f;
        if (mCircle) {
            mClip.addCircle(w / 2f, h / 2f, radius, Path.Direction.CW);
        } else {
            mClip.addRoundRect(new RectF(0, 0, w, h), mCornerRadius, mCornerRadius, Path.Direction.CW);
        }
        int save = canvas.save();
        canvas.clipPath(mClip);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
        if (mCircle && mStrokeRatio > 0) {
            float stroke = radius / mStrokeRatio;
            mStrokePaint.setStyle(Paint.Style.STROKE);
            mStrokePaint.setStrokeWidth(stroke);
            mStrokePaint.setColor(mStrokeColor);
            canvas.drawCircle(w / 2f, h / 2f, radius - stroke / 2f, mStrokePaint);
        }
    }
}
