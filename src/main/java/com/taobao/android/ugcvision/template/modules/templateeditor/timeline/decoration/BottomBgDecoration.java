/*
 * Paints a dark rounded band below the timeline's frame row and reserves room for it with a 60dp
 * bottom inset on every item. Its horizontal extent is clipped to where the frame strip starts and
 * ends on screen, and its vertical centre is computed once and then reused.
 */
package com.taobao.android.ugcvision.template.modules.templateeditor.timeline.decoration;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.taobao.android.ugcvision.template.modules.templateeditor.timeline.TimeLinePresenter;

public class BottomBgDecoration extends AbstractBaseDecoration {
    private Paint mBgPaint;

    private float mCenterHeight;

    public BottomBgDecoration(TimeLinePresenter director) {
        super(director);
        mBgPaint = new Paint();
        mBgPaint.setColor(Color.parseColor("#2A2A2A"));
        mBgPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mBgPaint.setAntiAlias(true);
        mBgPaint.setStrokeWidth(dp2px(1.5f));
    }

    @Override
    protected boolean isVisible() {
        /**
         * 视频剪切的时候不可见
         * 在直播视频主题的文字编辑时不可见
         */
        boolean isLiveVideoThemeTextEdit =
                mTimeLinePresenter.isLiveVideoTheme() && mTimeLinePresenter.getTimeLineStatus() == 2;
        boolean isVideoCutEdit = mTimeLinePresenter.getTimeLineStatus() == 3;
        return !(isVideoCutEdit || isLiveVideoThemeTextEdit);
    }

    @Override
    public void getDecorationSize(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, dp2px(60));
    }

    @Override
    public void onDecorationDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int showChildCount = parent.getChildCount();
        int itemCount = parent.getAdapter().getItemCount();
        // Child 0 is skipped. Child 1 is taken as the first frame view, and its adapter position
        // and bounds anchor the band.
        View firstShowView = parent.getChildAt(1);
        if (firstShowView == null) return;
        int firstPosition = parent.getChildAdapterPosition(firstShowView);

        int left = 0;
        // The band starts at this view's x only when adapter position 1 is on screen and shifted
        // right, so it never extends left of the strip's start.
        if (firstPosition == 1 && firstShowView.getX() > 0) left = (int) firstShowView.getX();


        View lastShowView = parent.getChildAt(showChildCount - 2);
        int lastPosition = parent.getChildAdapterPosition(lastShowView);

        int right = parent.getWidth();
        // When the second-to-last adapter item is the last frame shown, the band ends at its right
        // edge plus the presenter's end offset. Otherwise it runs to the full width.
        if (lastPosition == itemCount - 2) {
            right = lastShowView.getRight() + mTimeLinePresenter.getEndsOffset();
        }

        // The centre is cached from the first frame row drawn. For example, a frame at y 0 with
        // height 100px at 2x density gives 100 + 50 = 150, so the band runs from 120 to 180.
        if (mCenterHeight == 0) {
            mCenterHeight = firstShowView.getY() + firstShowView.getHeight() + dp2px(25);
        }
        RectF rect = new RectF(left,
                mCenterHeight - dp2px(15),
                right,
                mCenterHeight + dp2px(15));

        c.drawRoundRect(rect, dp2px(2.5f), dp2px(2.5f), mBgPaint);
    }
}
