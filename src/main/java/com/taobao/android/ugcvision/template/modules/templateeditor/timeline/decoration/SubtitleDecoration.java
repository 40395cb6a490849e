/*
 * Draws each flower text as a rounded box along the timeline, spanning its start-to-end time, with
 * up to two lines of text inside, and lets taps select a box. onDecorationDraw rebuilds mRectFList
 * on every draw, and findClickRectF hit-tests against that list, so a tap resolves to the boxes of
 * the latest draw. mSelectIndex is set by setSelectIndex for type 2, by a hit, or reset by
 * clearSelectIndex, and it picks the highlighted paints for the matching box.
 */
package com.taobao.android.ugcvision.template.modules.templateeditor.timeline.decoration;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

import com.taobao.android.ugcvision.template.modules.templateeditor.timeline.TimeLinePresenter;
import com.taobao.android.ugcvision.template.modules.templateeditor.timeline.model.FlowerText;
import com.taobao.android.ugcvision.template.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 字幕
 */

public class SubtitleDecoration extends AbstractBaseDecoration {

    /**
     * Vertical reference for the boxes, cached on first draw as the bottom of the reference child
     * plus 25dp.
     */
    private float mTextPosition;

    /**
     * Baselines for the upper and lower text line are computed once from the first box, since
     * every box shares the same vertical layout.
     */
    private int mBaseLineYOne;
    private int mBaseLineYTwo;
    /**
     * -1 means no box is selected; otherwise it is an index into both the flower text list and
     * mRectFList.
     */
    private int mSelectIndex = -1;
    /**
     * Placeholder drawn for a subtitle with empty text; it also blocks drawing a second line.
     */
    private static final String EMPTY = "(空)";
    /**
     * Boxes from the latest draw, in flower text order, used for hit testing.
     */
    private List<RectF> mRectFList = new ArrayList<>();
    private TextPaint mTextPaint = new TextPaint();

    private Paint mBgPaint;
    private Paint mBorderPaint;
    private Paint mSelectBgPaint;
    private Paint mSelectBorderPaint;

    public SubtitleDecoration(TimeLinePresenter director) {
        super(director);

        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextSize(dp2px(10));
        mTextPaint.setColor(Color.parseColor("#FFFFFF"));
        mTextPaint.setTextAlign(Paint.Align.LEFT);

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

    /**
     * Only type 2 selections apply here; other types leave the selection unchanged.
     */
    @Override public void setSelectIndex(int type, int index) {
        if (2 == type) {
            this.mSelectIndex = index;
        }
    }

    @Override protected boolean isVisible() {
        return mTimeLinePresenter.isLiveVideoTheme() && mTimeLinePresenter.getTimeLineStatus()
                == 2;
    }

    @Override public void onDecorationDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {

        View firstView = parent.getChildAt(1);
        if (firstView == null) {
            return;
        }
        int firstPosition = parent.getChildAdapterPosition(firstView);
        if (mTextPosition == 0) {
            mTextPosition = firstView.getY() + firstView.getHeight() + dp2px(25);
        }

        List<FlowerText> flowerTexts = mTimeLinePresenter.getData().getFlowerTexts();

        final int itemWidth = mTimeLinePresenter.getFrameWidth();
        mRectFList = new ArrayList<>();
        for (int i = 0; i < flowerTexts.size(); i++) {
            FlowerText flowerText = flowerTexts.get(i);

            long duration = (flowerText.endTime - flowerText.startTime) / 2;

            // Milliseconds become pixels at one frame width per 1000 ms, so startTime 2500 with
            // width 60 lands 150px after the strip start.
            int left = (int) (firstView.getX() - (firstPosition - 1) * itemWidth + flowerText.startTime * itemWidth
                    / 1000);
            // The full box runs from 15dp above to 30dp below mTextPosition and is 2dp shorter
            // than its duration, leaving a gap before the next box; rectFOne and rectFTwo are its
            // upper and lower text bands.
            RectF rectF = new RectF(left, mTextPosition - dp2px(15),
                    left + (flowerText.endTime - flowerText.startTime) * itemWidth / 1000 - dp2px(2),
                    mTextPosition + dp2px(30));

            RectF rectFOne = new RectF(left, mTextPosition - dp2px(15),
                    left + (flowerText.endTime - flowerText.startTime) * itemWidth / 1000 - dp2px(2),
                    mTextPosition + dp2px(10));

            RectF rectFTwo = new RectF(left, mTextPosition + dp2px(5),
                    left + (flowerText.endTime - flowerText.startTime) * itemWidth / 1000 - dp2px(2),
                    mTextPosition + dp2px(30));

            mRectFList.add(rectF);

            if (mBaseLineYOne == 0) {
                Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
                float top = fontMetrics.top;
                float bottom = fontMetrics.bottom;
                mBaseLineYOne = (int) (rectFOne.centerY() - top / 2 - bottom / 2);
            }
            if (mBaseLineYTwo == 0) {
                Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
                float top = fontMetrics.top;
                float bottom = fontMetrics.bottom;
                mBaseLineYTwo = (int) (rectFTwo.centerY() - top / 2 - bottom / 2);
            }
            boolean isSelectRectF = mSelectIndex == i;
            // The fill is drawn before the border so the outline stays on top; the selected index
            // uses the lighter fill and white border.
            canvas.drawRoundRect(rectF, dp2px(2.5f), dp2px(2.5f), isSelectRectF ? mSelectBgPaint : mBgPaint);
            canvas.drawRoundRect(rectF, dp2px(2.5f), dp2px(2.5f), isSelectRectF ? mSelectBorderPaint : mBorderPaint);

            // Takes as much text as fits on one line within the band width less 9dp; the text
            // starts 5dp in from the box edge.
            String lineOneText = StringUtil.getOneLineText(mTextPaint,
                    TextUtils.isEmpty(flowerText.text) ? EMPTY : flowerText.text, rectFOne.width() - dp2px(9));

            canvas.drawText(lineOneText, dp2px(5) + left, mBaseLineYOne, mTextPaint);

            // The remainder is computed only when the first line holds real text, not the
            // placeholder or a lone ellipsis.
            if (!TextUtils.isEmpty(lineOneText) && !TextUtils.equals(lineOneText, EMPTY) && !TextUtils.equals(
                    lineOneText, "…")) {
                // 第一行之后的剩余文字
                String lineTwoText = flowerText.text.replaceFirst(Pattern.quote(lineOneText), "");

                if (!TextUtils.isEmpty(lineTwoText)) {
                    canvas.drawText(
                            StringUtil.ellipsizeText(mTextPaint, lineTwoText, rectFTwo.width() - dp2px(9)),
                            dp2px(5) + left, mBaseLineYTwo, mTextPaint);
                }

            }
        }
    }

    /**
     * Checks the boxes in order and the first one containing the point wins. It becomes the
     * selection, is sent to the preview and is reported as type 2. Returns null when hidden or
     * when nothing is hit.
     */
    @Override public RectF findClickRectF(float x, float y) {
        if (!isVisible()) {
            return null;
        }

        for (int i = 0; i < mRectFList.size(); i++) {
            RectF rectF = mRectFList.get(i);
            if (rectF.contains(x, y)) {
                this.mSelectIndex = i;
                mTimeLinePresenter.selectPreviewModel(mTimeLinePresenter.getData().getFlowerTexts().get(mSelectIndex),
                        false);
                mTimeLinePresenter.onTimeLineSelect(2, mSelectIndex);
                return rectF;
            }
        }
        return null;
    }

    /**
     * Resets the selection and reports the cleared index to the presenter as type 2.
     */
    @Override public void clearSelectIndex() {
        this.mSelectIndex = -1;
        mTimeLinePresenter.onTimeLineSelect(2, this.mSelectIndex);
    }
}
