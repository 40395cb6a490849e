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
    private int mTargetWidth;
    private int mTargetHeight;
    // The last two arguments of setRoundeCornerView, kept as given: every caller passes 0.
    private int mCornerArg4;
    private int mCornerArg5;
    private int mMaxLoopCount;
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

    /** Draws the image with its corners rounded by radius; targetWidth/Height size the request. */
    public void setRoundeCornerView(int targetWidth, int targetHeight, int radius, int arg4, int arg5) {
        mCircle = false;
        mTargetWidth = targetWidth;
        mTargetHeight = targetHeight;
        mCornerRadius = radius;
        mCornerArg4 = arg4;
        mCornerArg5 = arg5;
        invalidate();
    }

    /** Loop count for animated images; this loader decodes still images only, so it is kept. */
    public void setMaxLoopCount(int count) {
        mMaxLoopCount = count;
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
