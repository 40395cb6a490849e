/*
 * An ImageView that hands its layout and draw passes to its features, before and after its own
 * work, in the order the features were added, and passes each drawable it is given through any
 * ImageShapeFeature. Adding a feature sets this view as its host, reapplies the current drawable
 * and requests a layout, so the feature can size itself.
 */
package com.taobao.uikit.feature.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.taobao.uikit.feature.callback.CanvasCallback;
import com.taobao.uikit.feature.callback.LayoutCallback;
import com.taobao.uikit.feature.features.AbsFeature;
import com.taobao.uikit.feature.features.ImageShapeFeature;

import java.util.ArrayList;
import java.util.List;

/**
 * An ImageView that carries uikit features (e.g. ImageShapeFeature): each is called around the
 * view's draw and layout, and a shape feature wraps the drawable the view is given.
 */
public class TImageView extends ImageView {

    private final List<AbsFeature<? super ImageView>> mFeatures = new ArrayList<>();

    public TImageView(Context context) {
        super(context);
    }

    public TImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addFeature(AbsFeature<? super ImageView> feature) {
        if (feature != null && !mFeatures.contains(feature)) {
            mFeatures.add(feature);
            feature.setHost(this);
            // Reapplies the current drawable so that the new feature can wrap an image that was
            // set before the feature was added.
            setImageDrawable(getDrawable());
            requestLayout();
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // ImageView's own constructor can call setImageDrawable before this class's field
        // initializers have run, while mFeatures is still null.
        if (mFeatures != null) {
            for (AbsFeature<? super ImageView> f : mFeatures) {
                // Each shape feature wraps the result of the one before it, in the order the
                // features were added; a null drawable is passed on unwrapped.
                if (f instanceof ImageShapeFeature && drawable != null) {
                    drawable = ((ImageShapeFeature) f).wrapImageDrawable(drawable);
                }
            }
        }
        super.setImageDrawable(drawable);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (AbsFeature<? super ImageView> f : mFeatures) {
            if (f instanceof LayoutCallback) {
                ((LayoutCallback) f).beforeOnLayout(changed, left, top, right, bottom);
            }
        }
        super.onLayout(changed, left, top, right, bottom);
        for (AbsFeature<? super ImageView> f : mFeatures) {
            if (f instanceof LayoutCallback) {
                ((LayoutCallback) f).afterOnLayout(changed, left, top, right, bottom);
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        for (AbsFeature<? super ImageView> f : mFeatures) {
            if (f instanceof CanvasCallback) {
                ((CanvasCallback) f).beforeDraw(canvas);
            }
        }
        super.draw(canvas);
        for (AbsFeature<? super ImageView> f : mFeatures) {
            if (f instanceof CanvasCallback) {
                ((CanvasCallback) f).afterDraw(canvas);
            }
        }
    }
}
