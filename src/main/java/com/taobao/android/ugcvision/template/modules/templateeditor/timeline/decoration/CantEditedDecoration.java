/*
 * Greys out each timeline span whose video material has an empty video path, and stamps an icon on
 * spans wide enough to hold it. Each draw rebuilds the list of grey rectangles. findClickRectF
 * tests taps against that last-drawn list, showing a toast only while the timeline status is 3.
 */
package com.taobao.android.ugcvision.template.modules.templateeditor.timeline.decoration;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import com.taobao.android.ugcvision.template.R;
import com.taobao.android.ugcvision.template.modules.templateeditor.timeline.TimeLinePresenter;
import com.taobao.android.ugcvision.template.modules.templateeditor.timeline.model.VideoMaterial;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于绘制素材缺失时时间轴上的缺失区域
 */
public class CantEditedDecoration extends AbstractBaseDecoration {
    private Paint       mPaint;
    private List<RectF> mRectFList;
    /**
     * The icon is decoded from resources the first time it is needed and reused by every later
     * draw.
     */
    private Bitmap      mBitmap;

    public CantEditedDecoration(TimeLinePresenter director) {
        super(director);
        mRectFList = new ArrayList<>();
        mPaint = new Paint();
        mPaint.setColor(Color.parseColor("#777777"));
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void onDecorationDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        View firstShowView = parent.getChildAt(1);
        if (firstShowView == null) {
            return;
        }
        SparseArray<VideoMaterial> videoMaterials = mTimeLinePresenter.getData().getVideoMaterials();
        if (videoMaterials == null || videoMaterials.size() == 0) {
            return;
        }
        int firstPosition = parent.getChildAdapterPosition(firstShowView);
        int itemWidth = mTimeLinePresenter.getFrameWidth();
        // A new list is built each frame, so taps only match spans drawn in the latest pass.
        mRectFList = new ArrayList<>();
        for (int i = 0; i < videoMaterials.size(); i++) {
            // Materials are looked up by key i, so they are read as keyed 0 to size-1. A missing
            // key yields null and is skipped.
            VideoMaterial videoMaterial = videoMaterials.get(i);
            if (videoMaterial == null) {
                continue;
            }
            if (TextUtils.isEmpty(videoMaterial.videoPath)) {
                // The first two terms give the x where adapter position 1, the start of the strip,
                // would be. Each 1000 units of startTime add one frame width. For example, with
                // frame width 100 and the first view at position 3 with x -20, the origin is -220.
                // A startTime of 2500 adds 250, so left is 30, and an endTime of 4000 gives a span
                // of 150px less 1dp.
                int left = (int) (firstShowView.getX() - (firstPosition - 1) * itemWidth + videoMaterial.startTime * itemWidth / 1000L);
                RectF rect = new RectF(left
                        , firstShowView.getY()
                        , left + (videoMaterial.endTime - videoMaterial.startTime) * itemWidth / 1000L - dp2px(1)
                        , firstShowView.getY() + firstShowView.getHeight());
                mRectFList.add(rect);
                c.drawRoundRect(rect, dp2px(2.5f), dp2px(2.5f), mPaint);

                if (mBitmap == null) {
                    mBitmap = BitmapFactory.decodeResource(parent.getContext().getResources(), R.drawable.icon_template_cant_edit);
                }

                // The icon is centred in the span and drawn only when the span is at least half a
                // frame wide.
                if (rect.right - rect.left >= mTimeLinePresenter.getFrameWidth() / 2f) {
                    Matrix matrix = new Matrix();
                    matrix.setTranslate(rect.centerX() - mBitmap.getWidth() / 2f, rect.centerY() - mBitmap.getHeight() / 2f);
                    c.drawBitmap(mBitmap, matrix, null);
                }
            }
        }
    }

    @Override
    public RectF findClickRectF(float x, float y) {
        if (!isVisible()) {
            return null;
        }
        // In any other status, taps on missing spans are not reported and pass through.
        if (mTimeLinePresenter.getTimeLineStatus() != 3) {
            return null;
        }
        RectF rectF;
        for (int i = 0; i < mRectFList.size(); i++) {
            rectF = mRectFList.get(i);
            if (rectF.contains(x, y)) {
                mTimeLinePresenter.showToast(mContext.getString(R.string.str_template_timeline_cantedit));
                return rectF;
            }
        }
        return null;
    }
}
