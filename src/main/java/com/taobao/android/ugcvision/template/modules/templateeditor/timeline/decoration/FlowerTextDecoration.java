/*
 * Draws each flower text from the presenter's data as a rounded, labelled box on a RecyclerView
 * timeline strip, and lets a tap select one. onDecorationDraw rebuilds mRectFList on each pass,
 * and findClickRectF hit-tests against those rectangles, so a tap only resolves against what the
 * last draw produced. Selection lives in mSelectIndex. Taps and setSelectIndex with status 2 set
 * it, and clearSelectIndex resets it. Changes made here are reported back to the presenter with
 * status 2.
 */
package com.taobao.android.ugcvision.template.modules.templateeditor.timeline.decoration;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.view.View;

import com.taobao.android.ugcvision.template.modules.templateeditor.timeline.TimeLinePresenter;
import com.taobao.android.ugcvision.template.modules.templateeditor.timeline.model.FlowerText;
import com.taobao.android.ugcvision.template.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class FlowerTextDecoration extends AbstractBaseDecoration {


    private TextPaint mTextPaint;
    private Paint mBgPaint;
    private Paint mBorderPaint;
    private Paint mSelectBgPaint;
    private Paint mSelectBorderPaint;


    /**
     * Vertical centre of the boxes. A value of 0 means not yet measured; on the first draw it is
     * set to 25 dp below the bottom of child 1 and then kept.
     */
    private float mTextPosition;

    /**
     * Text baseline, computed from the first box drawn and then reused for every later box and
     * frame. A value of 0 means not yet computed.
     */
    private int mBaseLineY;
    private List<RectF> mRectFList = new ArrayList<>();

    /**
     * Index into the flower text list of the highlighted box, or -1 when none is highlighted.
     */
    private int mSelectIndex = -1;

    public FlowerTextDecoration(TimeLinePresenter director) {
        super(director);

        mTextPaint = new TextPaint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextSize(dp2px(10));
        mTextPaint.setColor(Color.parseColor("#FFFFFF"));
        mTextPaint.setTextAlign(Paint.Align.CENTER);

        mBgPaint = new Paint();
        mBgPaint.setColor(Color.parseColor("#2D2D2D"));
        mBgPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mBgPaint.setAntiAlias(true);
        mBgPaint.setStrokeWidth(dp2px(1.5f));

        mBorderPaint = new Paint();
        mBorderPaint.setColor(Color.parseColor("#4A4A4A"));
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setAntiAlias(true);
        mBorderPaint.setStrokeWidth(dp2px(0.5f));

        mSelectBgPaint = new Paint();
        mSelectBgPaint.setColor(Color.parseColor("#747474"));
        mSelectBgPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mSelectBgPaint.setAntiAlias(true);
        mSelectBgPaint.setStrokeWidth(dp2px(1.5f));

        mSelectBorderPaint = new Paint();
        mSelectBorderPaint.setColor(Color.parseColor("#FFFFFF"));
        mSelectBorderPaint.setStyle(Paint.Style.STROKE);
        mSelectBorderPaint.setAntiAlias(true);
        mSelectBorderPaint.setStrokeWidth(dp2px(2));
    }

    @Override
    public void setSelectIndex(int status, int index) {
        // Only selections for timeline status 2 apply here; calls with any other status leave the
        // selection unchanged.
        if (2 == status) {
            mSelectIndex = index;
        }
    }

    @Override
    protected boolean isVisible() {
        return !mTimeLinePresenter.isLiveVideoTheme() && mTimeLinePresenter.getTimeLineStatus() == 2;
    }

    @Override
    public void onDecorationDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Child 1 is the reference frame for all positions; with fewer than two children nothing
        // is drawn and the rectangles from the previous pass stay.
        View view = parent.getChildAt(1);
        if (view == null) {
            return;
        }
        int viewIndex = parent.getChildAdapterPosition(view);

        if (mTextPosition == 0) {
            mTextPosition = view.getY() + view.getHeight() + dp2px(25);
        }

        List<FlowerText> flowerTexts = mTimeLinePresenter.getData().getFlowerTexts();

        int frameWidth = mTimeLinePresenter.getFrameWidth();
        mRectFList = new ArrayList<>();

        for (int i = 0; i < flowerTexts.size(); i++) {
            FlowerText flowerText = flowerTexts.get(i);

            // Half the duration in pixels, used as the label's x offset from left; the halving is
            // applied to the millisecond value before it is scaled.
            long textCenter = frameWidth * ((flowerText.endTime - flowerText.startTime) / 2) / 1000;
            // Timeline x for a time: view.getX() - (viewIndex - 1) * frameWidth is where adapter
            // position 1 starts if each item is frameWidth wide, and each 1000 ms spans one
            // frameWidth. For example, frameWidth 60 and startTime 2500 put the box 150 px past
            // that origin.
            int left = (int) (view.getX() - (viewIndex - 1) * frameWidth + flowerText.startTime * frameWidth / 1000);
            // The box is 30 dp tall around mTextPosition, and its width is the duration in pixels
            // minus 2 dp, so adjacent boxes keep a gap.
            RectF rectF = new RectF(left, mTextPosition - dp2px(15), left + (flowerText.endTime - flowerText.startTime) * frameWidth / 1000 - dp2px(2), mTextPosition + dp2px(15));
            mRectFList.add(rectF);
            if (mBaseLineY == 0) {
                final Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
                // Subtracting half of top plus bottom centres the glyphs vertically on centerY;
                // for example, top -10 and bottom 3 place the baseline 3.5 px below the centre.
                mBaseLineY = (int) (rectF.centerY() - fontMetrics.top / 2 - fontMetrics.bottom / 2);
            }

            boolean isSelect = mSelectIndex == i;
            // Fill and border use the same rectangle, and the fill is drawn first so the border
            // lands on top.
            c.drawRoundRect(rectF, dp2px(2.5f), dp2px(2.5f), isSelect ? mSelectBgPaint : mBgPaint);
            c.drawRoundRect(rectF, dp2px(2.5f), dp2px(2.5f), isSelect ? mSelectBorderPaint : mBorderPaint);

            // The label is ellipsized to the box width less 9 dp and drawn at left + textCenter,
            // which works as a centre because mTextPaint uses center alignment.
            c.drawText(StringUtil.ellipsizeText(mTextPaint, flowerText.text, (rectF.width() - dp2px(9))), left + textCenter, mBaseLineY, mTextPaint);

        }

    }

    @Override
    public RectF findClickRectF(float x, float y) {

        // A hidden decoration ignores taps even though rectangles from an earlier draw remain in
        // the list.
        if (!isVisible()) {
            return null;
        }

        for (int i = 0; i < mRectFList.size(); i++) {
            RectF rectF = mRectFList.get(i);

            // The first rectangle containing the point wins, and its index matches the flower text
            // list because both follow the same order in the last draw.
            if (rectF.contains(x, y)) {
                mSelectIndex = i;
                List<FlowerText> flowerTexts = mTimeLinePresenter.getData().getFlowerTexts();
                mTimeLinePresenter.selectPreviewModel(flowerTexts.get(mSelectIndex), false);
                mTimeLinePresenter.onTimeLineSelect(2, mSelectIndex);
                return rectF;
            }

        }

        return null;
    }

    @Override
    public void clearSelectIndex() {
        // Reports -1 to the presenter so that it knows no flower text is selected.
        mSelectIndex = -1;
        mTimeLinePresenter.onTimeLineSelect(2,mSelectIndex);
    }
}
