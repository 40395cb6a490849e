/*
 * Outlines each video material on the timeline frame strip and tags it with a numbered badge,
 * while timeline status is 3. onDecorationDraw rebuilds mRectFList on each draw with one entry per
 * material key, adding an empty RectF for a material without a video path so that list indices
 * keep matching keys in findClickRectF. While drawing, it also compares playback progress with the
 * selected clip's time range. It tells the presenter when progress leaves that range (-2) and when
 * it re-enters, with isOutRectF ensuring each transition is reported once. Selection changes also
 * go to TemplateStaUtil statistics hooks.
 */
package com.taobao.android.ugcvision.template.modules.templateeditor.timeline.decoration;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;

import com.taobao.android.ugcvision.template.modules.templateeditor.timeline.model.VideoMaterial;
import com.taobao.android.ugcvision.template.util.TemplateStaUtil;

import java.util.ArrayList;
import java.util.List;

public class VideoClipDecoration extends AbstractBaseDecoration {

    /**
     * Y reference cached on first draw as the bottom of the reference child plus 25dp.
     */
    private float mTextPosition;
    /**
     * Badge text baseline, cached on first use; zero means not yet computed.
     */
    private int mBaseLineY;

    /**
     * -1 means none selected. The field holds the Java default 0 until changed, so material 0
     * counts as selected from the start.
     */
    private int mSelectIndex;

    /**
     * Empty until the first draw that gets past the early returns.
     */
    private List<RectF> mRectFList = new ArrayList<>();

    /**
     * Draws the clip outlines and the badge fills.
     */
    private Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private TextPaint mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    /**
     * True after the selected clip has been reported as out of range (-2), until progress returns
     * inside it.
     */
    private boolean isOutRectF;

    protected VideoClipDecoration() {
        super(null);
    }

    @Override protected boolean isVisible() {
        return mTimeLinePresenter.getTimeLineStatus() == 3;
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
        SparseArray<VideoMaterial> videoMaterialSparseArray = mTimeLinePresenter.getData().getVideoMaterials();

        // With no materials, drawing stops here and mRectFList keeps its previous contents for hit
        // testing.
        if (videoMaterialSparseArray == null || videoMaterialSparseArray.size() == 0) {
            return;
        }
        final int itemWidth = mTimeLinePresenter.getFrameWidth();

        mRectFList = new ArrayList<>();
        int index = 0;
        for (int i = 0; i < videoMaterialSparseArray.size(); i++) {
            // SparseArray.get(i) looks up key i, not position i, so the loop reads keys 0 to
            // size-1.
            VideoMaterial videoMaterial = videoMaterialSparseArray.get(i);
            if (TextUtils.isEmpty(videoMaterial.videoPath)) {
                // The empty rect keeps list positions aligned with keys, and a click can never
                // land in it.
                mRectFList.add(new RectF());
                continue;
            }

            // Badge numbers count only materials that have a video, so for keys 0, 1 and 2 with
            // key 1 empty, the badges read 1 and 2.
            index++;
            int left = (int) (firstView.getX() - (firstPosition - 1) * itemWidth + videoMaterial.startTime * itemWidth
                    / 1000);
            // The outline is inset 2px on the left, top and bottom and 4px on the right.
            int mStrokePadding = 2;
            final RectF rectF = new RectF(left + mStrokePadding, firstView.getY() + mStrokePadding,
                    left + (videoMaterial.endTime - videoMaterial.startTime) * itemWidth / 1000 - mStrokePadding * 2,
                    firstView.getY() + firstView.getHeight() - mStrokePadding);

            mRectFList.add(rectF);

            // A 15dp square badge at the clip's top-left corner.
            final RectF textRectF = new RectF(left, firstView.getY(), left + dp2px(15), firstView.getY() + dp2px(15));

            if (mBaseLineY == 0) {
                Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
                float top = fontMetrics.top;
                float bottom = fontMetrics.bottom;
                mBaseLineY = (int) (textRectF.centerY() - top / 2 - bottom / 2);
            }

            // Out-of-range when target progress is before the selected clip's start or current
            // progress is past its end. This is reported once, and only on the loop pass for the
            // selected key.
            if (mSelectIndex != -1 && (mTimeLinePresenter.getTargetProgressTimeMS()
                    < videoMaterialSparseArray.get(mSelectIndex).startTime
                    || mTimeLinePresenter.getCurProgressTimeMS()
                    > videoMaterialSparseArray.get(mSelectIndex).endTime) && !isOutRectF) {

                if (mSelectIndex == i) {
                    isOutRectF = true;
                    mTimeLinePresenter.onTimeLineSelect(3, -2);

                    Log.e("SELECTED", "FLAG_OUT");
                }
            }

            // Re-entry needs both progress values back inside the range while flagged out, and it
            // restores the selection report.
            if (mSelectIndex != -1 && mTimeLinePresenter.getTargetProgressTimeMS()
                    >= videoMaterialSparseArray.get(mSelectIndex).startTime
                    && mTimeLinePresenter.getCurProgressTimeMS()
                    <= videoMaterialSparseArray.get(mSelectIndex).endTime && isOutRectF) {
                if (mSelectIndex == i) {
                    isOutRectF = false;
                    mTimeLinePresenter.onTimeLineSelect(3, mSelectIndex);

                    Log.e("SELECTED", "FLAG_IN");
                }
            }

            boolean isSelectRectF = mSelectIndex == i;

            // mBorderPaint is shared, so its colour and style are reset before each use. A
            // selected clip gets an orange outline and badge with a white digit; the others get no
            // outline and a white badge with a black digit.
            if (isSelectRectF) {
                mBorderPaint.setColor(Color.parseColor("#FF8000"));
                mBorderPaint.setStyle(Paint.Style.STROKE);
                canvas.drawRoundRect(rectF, dp2px(2.5f), dp2px(2.5f), mBorderPaint);

                mBorderPaint.setStyle(Paint.Style.FILL);
                canvas.drawRoundRect(textRectF, dp2px(2.5f), dp2px(2.5f), mBorderPaint);

                mTextPaint.setColor(Color.parseColor("#FFFFFF"));
            } else {
                mBorderPaint.setColor(Color.parseColor("#FFFFFF") );
                mBorderPaint.setStyle(Paint.Style.FILL);
                canvas.drawRoundRect(textRectF, dp2px(2.5f), dp2px(2.5f), mBorderPaint);

                mTextPaint.setColor(Color.parseColor("#000000"));
            }

            canvas.drawText(String.valueOf(index), dp2px(7.5f) + left, mBaseLineY, mTextPaint);
        }
    }

    /**
     * On a hit, logs an unselect for any previous selection, stores the new key, previews that
     * material, reports type 3 and logs a select, then returns the rect.
     */
    @Override public RectF findClickRectF(float x, float y) {
        if (!isVisible()) {
            return null;
        }
        for (int i = 0; i < mRectFList.size(); i++) {
            RectF rectF = mRectFList.get(i);
            if (rectF.contains(x, y)) {

                if (mSelectIndex != -1) {

                    TemplateStaUtil.EditTimeLine.onFragmentUnselect(String.valueOf(mSelectIndex),
                            mTimeLinePresenter.getVideoTypeByIndex(mSelectIndex));
                }

                this.mSelectIndex = i;
                mTimeLinePresenter.selectPreviewModel(mTimeLinePresenter.getData().getVideoMaterials().get(mSelectIndex),
                        false);
                mTimeLinePresenter.onTimeLineSelect(3, this.mSelectIndex);

                TemplateStaUtil.EditTimeLine.onFragmentSelect(String.valueOf(this.mSelectIndex),
                        mTimeLinePresenter.getVideoTypeByIndex(this.mSelectIndex));

                return rectF;
            }
        }
        return null;
    }

    /**
     * An unselect is logged only when something was selected; -1 is then reported as type 3.
     */
    @Override public void clearSelectIndex() {
        if (mSelectIndex != -1) {
            TemplateStaUtil.EditTimeLine.onFragmentUnselect(String.valueOf(mSelectIndex),
                    mTimeLinePresenter.getVideoTypeByIndex(mSelectIndex));
        }

        this.mSelectIndex = -1;
        mTimeLinePresenter.onTimeLineSelect(3, this.mSelectIndex);
    }
}
