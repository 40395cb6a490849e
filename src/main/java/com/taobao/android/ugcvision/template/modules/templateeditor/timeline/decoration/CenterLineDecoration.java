/*
 * Draws a dashed vertical marker down the middle of the timeline, over all items and at full
 * height. It is made of a wide dark stroke with a thin bright stroke laid over it.
 */
package com.taobao.android.ugcvision.template.modules.templateeditor.timeline.decoration;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.support.v7.widget.RecyclerView;

import com.taobao.android.ugcvision.template.modules.templateeditor.timeline.TimeLinePresenter;

public class CenterLineDecoration extends AbstractBaseDecoration {
    private Paint mBigPaint;
    private Paint mSmallPaint;

    public CenterLineDecoration(TimeLinePresenter director) {
        super(director);
        mBigPaint = new Paint();
        mBigPaint.setColor(Color.parseColor("#8D5F1A"));
        mBigPaint.setStyle(Paint.Style.STROKE);
        mBigPaint.setAntiAlias(true);
        mBigPaint.setStrokeWidth(dp2px(1.5f));
        // Each dash is 3.5dp long with a 1.5dp gap. Both paints use this pattern with zero phase,
        // so the thin dashes line up exactly on the wide ones.
        PathEffect effect = new DashPathEffect(new float[]{dp2px(3.5f), dp2px(1.5f)}, 0);
        mBigPaint.setPathEffect(effect);

        mSmallPaint = new Paint();
        mSmallPaint.setColor(Color.parseColor("#FBDD2C"));
        mSmallPaint.setStyle(Paint.Style.STROKE);
        mSmallPaint.setAntiAlias(true);
        mSmallPaint.setStrokeWidth(dp2px(0.5f));
        PathEffect smallEffect = new DashPathEffect(new float[]{dp2px(3.5f), dp2px(1.5f)}, 0);
        mSmallPaint.setPathEffect(smallEffect);

    }

    @Override
    public void onDecorationDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // This is integer division, so an odd width rounds down; for example, 1081px gives 540.
        int left = parent.getWidth() / 2;
        // The wide stroke is drawn first so the thin one shows on top of it.
        c.drawLine(left, 0, left, parent.getHeight(), mBigPaint);
        c.drawLine(left, 0, left, parent.getHeight(), mSmallPaint);
    }
}
