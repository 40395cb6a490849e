/*
 * Draws one line of hint text about the maximum goods count under the timeline's frame strip,
 * while the presenter reports timeline status 0. The text's x position follows the scroll offset,
 * which is derived from the second child view. The vertical baseline is computed once and cached
 * in fields.
 */
package com.taobao.android.ugcvision.template.modules.templateeditor.timeline.decoration;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.view.View;

import com.taobao.android.ugcvision.template.R;
import com.taobao.android.ugcvision.template.modules.templateeditor.timeline.TimeLinePresenter;

public class GoodsTipsDecoration extends AbstractBaseDecoration {

    private int mBaseLineY;
    /**
     * Y centre of the hint line. It is the bottom of the reference child plus 25dp, set on the
     * first draw; zero means not yet computed.
     */
    private float mTipsHeight;
    private TextPaint mTextPaint = new TextPaint();

    public GoodsTipsDecoration(TimeLinePresenter director) {
        super(director);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextSize(dp2px(12));
        mTextPaint.setColor(Color.parseColor("#99FFFFFF"));
        mTextPaint.setTextAlign(Paint.Align.LEFT);
    }

    @Override protected boolean isVisible() {
        return mTimeLinePresenter.getTimeLineStatus() == 0;
    }

    @Override public void onDecorationDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // Child 1 is the reference. The strip's left edge is rebuilt as its x minus (position - 1)
        // frame widths; for example, x 40 at position 3 with width 60 gives a left edge of -80.
        View firstView = parent.getChildAt(1);
        if (firstView == null) {
            return;
        }
        int firstPosition = parent.getChildAdapterPosition(firstView);
        final int itemWidth = mTimeLinePresenter.getFrameWidth();
        int left = (int) (firstView.getX() - (firstPosition - 1) * itemWidth);
        if (mTipsHeight == 0) {
            mTipsHeight = firstView.getY() + firstView.getHeight() + dp2px(25);
        }

        if (mBaseLineY == 0) {
            Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
            float top = fontMetrics.top;
            float bottom = fontMetrics.bottom;
            // Top is negative and bottom positive, both measured from the baseline, so subtracting
            // their average centres the glyphs vertically on mTipsHeight.
            mBaseLineY = (int) (mTipsHeight - top / 2 - bottom / 2);
        }

        if (mTimeLinePresenter.getTimeLineStatus() == 0) {
            canvas.drawText(mContext.getString(R.string.str_template_timeline_maxgoodstip,
                    mTimeLinePresenter.getMaxGoodsNum()), dp2px(13) + left, mBaseLineY, mTextPaint);
        }
    }
}
