/*
 * Shows a row of dots with one marked as current, sized from layout attributes and reported to
 * Yoga. onCreateView builds the indicator and registers for activity events. applyAttrForView sets
 * the count, radius, gap, colours and index, then measures the view exactly, dirties the Yoga node
 * and asks the root or cell resolver to relayout. The measure function installed in initYogaNode
 * returns that measured size. Page changes arrive as local broadcasts whose action is the "bindId"
 * attribute, and the inner receiver moves the index; on DESTROYED the receiver is unregistered.
 */
package com.taobao.tao.flexbox.layoutmanager.resolver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.Keep;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;

import com.facebook.yoga.YogaMeasureFunction;
import com.facebook.yoga.YogaMeasureMode;
import com.facebook.yoga.YogaMeasureOutput;
import com.facebook.yoga.YogaNode;
import com.taobao.tao.flexbox.layoutmanager.LayoutManager;
import com.taobao.tao.flexbox.layoutmanager.AssetLoader;
import com.taobao.tao.flexbox.layoutmanager.Util;
import com.taobao.tao.flexbox.layoutmanager.util.DensityUtils;
import com.taobao.uikit.component.IndicatorView;

import java.util.HashMap;

@Keep
public class IndicatorResolver extends BaseViewResolver {
    /**
     * Created in onCreateView; the measure function reports 0 by 0 while it is still null.
     */
    private IndicatorView mIndicator;
    /**
     * A single receiver instance, so registerReceiver can drop the previous binding before it adds
     * a new one.
     */
    private PageSelectedReceiver mReceiver = new PageSelectedReceiver();

    @Keep
    public IndicatorResolver(Context context) {
        super(context);
    }

    @Override
    public View onCreateView() {
        mIndicator = new IndicatorView(context);
        LayoutManager.registerActivityStateListener(this);
        return mIndicator;
    }

    @Override
    protected void applyAttrForView(HashMap attrs) {
        super.applyAttrForView(attrs);
        // A null map is treated as empty, so every lookup below falls back to its default.
        attrs = attrs != null ? attrs : new HashMap();
        int number = AssetLoader.parseInt(attrs.get("numbers"), 0);
        mIndicator.setTotal(number);
        int defaultRadius = AssetLoader.parseInt(attrs.get("radius"), 0);
        if (defaultRadius > 0) {
            // From here on the radius is in pixels, and the gap and size arithmetic below uses it.
            defaultRadius = DensityUtils.toPixels(context, defaultRadius);
            mIndicator.setRadius(defaultRadius);
        }
        int pxGapMargin = AssetLoader.parseInt(attrs.get("innerSpace"), 0);
        if (pxGapMargin > 0) {
            // Example: if innerSpace converts to 10 px and the radius is 8 px, the gap is 10 + 16
            // - 8 = 18 px. Without a radius attribute the radius is still 0 here, so the gap is
            // the converted space minus 8.
            pxGapMargin = DensityUtils.toPixels(context, pxGapMargin) + 2 * defaultRadius - 8;
            mIndicator.setGapMargin(pxGapMargin);
        }

        String normalColor = Util.valueOf(attrs.get("normalColor"));
        if (!TextUtils.isEmpty(normalColor)) {
            try {
                mIndicator.setUnfocusColor(Color.parseColor(normalColor));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        String selectColor = Util.valueOf(attrs.get("selectColor"));
        if (!TextUtils.isEmpty(selectColor)) {
            try {
                mIndicator.setFocusColor(Color.parseColor(selectColor));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        int index = AssetLoader.parseInt(attrs.get("currentIndex"), 0);
        mIndicator.setIndex(index);

        // The 4dp fallback only feeds the size arithmetic below; it is never passed to setRadius.
        if (defaultRadius <= 0) {
            defaultRadius = DensityUtils.dpToPx(context, 4);
        }

        // Example: with 3 dots, radius 8, gap 18 and no padding, width is 48 + 36 = 84 and height
        // is 16 + 5 = 21. Zero dots would give a negative width, which Math.max clamps to 0.
        int height = 2 * defaultRadius + mIndicator.getPaddingTop() + mIndicator.getPaddingBottom() + 5;
        int width = Math.max(0, defaultRadius * 2 * number + (number - 1) * mIndicator.getGapMargin() + mIndicator.getPaddingLeft() + mIndicator.getPaddingRight());

        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        // EXACTLY specs fix the measured size that the Yoga measure function reads back, so the
        // node must be dirtied and relaid out for Yoga to ask again.
        mIndicator.measure(widthMeasureSpec, heightMeasureSpec);
        node.dirty();
        findRootOrCellViewResolver().relayout();

        registerReceiver(attrs);
    }

    private void registerReceiver(HashMap attrs) {
        String bindId = Util.valueOf(attrs.get("bindId"));
        // Unregistering first means a changed or removed bindId stops delivery on the old action.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(mReceiver);
        if (!TextUtils.isEmpty(bindId)) {
            IntentFilter intentFilter = new IntentFilter(bindId);
            LocalBroadcastManager.getInstance(context).registerReceiver(
                mReceiver, intentFilter);
        }
    }

    @Override
    protected void initYogaNode() {
        super.initYogaNode();
        // Width, height and their modes are ignored; the result is whatever applyAttrForView last
        // measured.
        node.setMeasureFunction(new YogaMeasureFunction() {
            @Override
            @Keep
            public long measure(YogaNode node, float width, YogaMeasureMode widthMode,
                                float height, YogaMeasureMode heightMode) {
                if (mIndicator != null) {
                    return YogaMeasureOutput.make(mIndicator.getMeasuredWidth(),
                        mIndicator.getMeasuredHeight());
                } else {
                    return YogaMeasureOutput.make(0, 0);
                }
            }
        });
    }

    @Override
    public void onActivityStateChanged(LayoutManager.ActivityStatus state) {
        super.onActivityStateChanged(state);
        switch (state) {
            case DESTROYED:
                // Removing the listener is deferred by posting to the view instead of being done
                // inside this callback.
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        LayoutManager.unregisterActivityStateListener(IndicatorResolver.this);
                    }
                });
                try {
                    LocalBroadcastManager.getInstance(context).unregisterReceiver(
                        mReceiver);
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
    }

    @Override
    public Drawable onCreateDrawable() {
        return null;
    }

    private class PageSelectedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without a "position" extra resets the index to 0.
            int position = intent.getIntExtra("position", 0);
            mIndicator.setIndex(position);
        }
    }
}
