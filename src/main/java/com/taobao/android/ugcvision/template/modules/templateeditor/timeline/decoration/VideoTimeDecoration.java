/*
 * Labels each timeline item with a time title drawn just above it, skipping adapter position 0,
 * and reserves 20dp above every item for those labels.
 */
package com.taobao.android.ugcvision.template.modules.templateeditor.timeline.decoration;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.view.View;

import com.taobao.android.ugcvision.template.R;
import com.taobao.android.ugcvision.template.modules.templateeditor.timeline.TimeLinePresenter;

public class VideoTimeDecoration extends AbstractBaseDecoration {

    private TextPaint mTextPaint = new TextPaint();

    public VideoTimeDecoration(TimeLinePresenter director) {
        super(director);

        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextSize(dp2px(10));
        mTextPaint.setColor(Color.parseColor("#B2FFFFFF"));
        mTextPaint.setTextAlign(Paint.Align.LEFT);
    }

    /**
     * A top offset of 20dp for every item, position 0 included, leaves room for the label drawn
     * 5dp above each view's top.
     */
    @Override public void getDecorationSize(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, dp2px(20), 0, 0);
    }

    @Override public void onDecorationDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = parent.getChildAt(i);
            // The label shows position - 1, so position 1 reads 0, position 4 reads 3, and
            // position 0 gets no label.
            int position = parent.getChildAdapterPosition(view);
            if (view != null && position != 0) {
                canvas.drawText(mContext.getString(R.string.str_template_timeline_timetitle, position - 1), view.getX(),
                        view.getY() - dp2px(5), mTextPaint);
            }
        }
    }
}
