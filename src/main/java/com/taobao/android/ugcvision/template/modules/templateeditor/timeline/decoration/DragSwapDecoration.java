/*
 * Lets the user long-press a video material on the timeline and drag it to another slot. Each draw
 * rebuilds one hit rectangle per material. A long press sets mDragSwapIndex, which makes
 * findDragRectF non-null, so the touch listener sends the rest of the gesture to onDragEvent. MOVE
 * events update mDragDiffX and trigger a redraw. The redraw covers the strip, moves the other
 * thumbnails to provisional slots, makes the dragged one follow the finger and records the moves
 * in mPositionMap. On UP or CANCEL the drag resets and the map goes to swapVideoMaterial.
 */
package com.taobao.android.ugcvision.template.modules.templateeditor.timeline.decoration;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import com.taobao.android.ugcvision.template.modules.templateeditor.timeline.TimeLinePresenter;
import com.taobao.android.ugcvision.template.modules.templateeditor.timeline.model.VideoMaterial;
import com.taobao.android.ugcvision.template.util.BitmapUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 素材位置切换的拖动动画
 */
public class DragSwapDecoration extends AbstractBaseDecoration {
    private float mStartTouchX;
    private float mDragDiffX;              //拖动的X距离

    /**
     * Holds FLAG_UNSELECTED (-1) when no drag is active, and otherwise the index of the material
     * being dragged.
     */
    private int mDragSwapIndex = FLAG_UNSELECTED;  //哪个选中

    /**
     * The list has one entry per material, so a list index is also a material index.
     */
    private List<RectF> mRectFList;                //包括可见与不可见的背景
    @SuppressLint("UseSparseArrays")
    private Map<Integer, Integer> mPositionMap;    //需要更换的位置集合
    private Paint                 mBgPaint;

    public DragSwapDecoration(TimeLinePresenter director) {
        super(director);
        mRectFList = new ArrayList<>();
        mPositionMap = new HashMap<>();
        mBgPaint = new Paint();
        mBgPaint.setColor(Color.parseColor("#2A2A2A"));
        mBgPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mBgPaint.setAntiAlias(true);
        mBgPaint.setStrokeWidth(dp2px(1.5f));
    }

    @Override
    protected boolean isVisible() {
        /**
         * 直播视频主题时不可见
         */
        return !mTimeLinePresenter.isLiveVideoTheme();
    }

    @Override
    public void onDecorationDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        View firstShowView = parent.getChildAt(1);
        if (firstShowView == null) {
            return;
        }
        int firstPosition = parent.getChildAdapterPosition(firstShowView);

        SparseArray<VideoMaterial> videoMaterials = mTimeLinePresenter.getData().getVideoMaterials();
        // With fewer than two materials nothing can be swapped, so neither hit rectangles nor drag
        // visuals are produced.
        if (videoMaterials == null || videoMaterials.size() <= 1) return;
        int itemWidth = mTimeLinePresenter.getFrameWidth();
        mRectFList.clear();

        VideoMaterial videoMaterial;
        for (int i = 0; i < videoMaterials.size(); i++) {
            videoMaterial = videoMaterials.get(i);
            boolean isEmptyMaterial = TextUtils.isEmpty(videoMaterial.videoPath);
            if (isEmptyMaterial) {
                // The empty RectF keeps list indexes aligned with material indexes. RectF.contains
                // is false for an empty rect, so a material without a path can't be long-pressed.
                mRectFList.add(new RectF());
            } else {
                // This uses the same mapping as CantEditedDecoration: the strip's origin comes
                // from the first frame shown, and each 1000 units of startTime add one frame
                // width.
                int left = (int) (firstShowView.getX() - (firstPosition - 1) * itemWidth + videoMaterial.startTime * itemWidth / 1000L);
                RectF rect = new RectF(left
                        , firstShowView.getY()
                        , left + (videoMaterial.endTime - videoMaterial.startTime) * itemWidth / 1000L
                        , firstShowView.getY() + firstShowView.getHeight());
                mRectFList.add(rect);
            }
        }

        // Without an active drag only the hit rectangles are refreshed. This return comes before
        // mPositionMap.clear(), so the map built in the last drag frame stays intact.
        if (mDragSwapIndex < 0) {
            return;
        }

        int showChildCount = parent.getChildCount();
        int itemCount = parent.getAdapter().getItemCount();


        int left = 0;
        if (firstPosition == 1 && firstShowView.getX() > 0) left = (int) firstShowView.getX();


        View lastShowView = parent.getChildAt(showChildCount - 2);
        int lastPosition = parent.getChildAdapterPosition(lastShowView);

        int right = parent.getWidth();
        if (lastPosition == itemCount - 2) {
            right = lastShowView.getRight() + mTimeLinePresenter.getEndsOffset();
        }

        // The band covers the visible strip with the same clipped ends as BottomBgDecoration, so
        // the real frames are hidden behind the moving thumbnails.
        RectF rect = new RectF(left, firstShowView.getY(), right, firstShowView.getY() + firstShowView.getHeight());
        c.drawRoundRect(rect, dp2px(2.5f), dp2px(2.5f), mBgPaint);

        Bitmap dragBitmap = null;
        int dragToPosition = mDragSwapIndex;
        mPositionMap.clear();
        for (int i = 0; i < videoMaterials.size(); i++) {
            videoMaterial = videoMaterials.get(i);
            if (!TextUtils.isEmpty(videoMaterial.videoPath)) {
                Bitmap bitmap = videoMaterial.thumbnail != null ? videoMaterial.thumbnail : videoMaterial.bitmap;
                bitmap = BitmapUtil.scaleAndCutFrameBitmap(bitmap, itemWidth);
                if (i == mDragSwapIndex) {
                    dragBitmap = bitmap;
                    continue;
                }
                int position = i;
                // A material can shift only if it lies on the side the finger moved toward, and
                // only once the finger has moved at least half a frame.
                if (Math.abs(mDragDiffX) >= itemWidth / 2f && (
                        (mDragDiffX > 0 && i > mDragSwapIndex) ||
                                (mDragDiffX < 0 && i < mDragSwapIndex))) {//需要进行交换
                    int disOfIndex = position - mDragSwapIndex;
                    // Each passed material shifts one slot back toward the dragged one's origin,
                    // and the dragged target moves one slot along. For example, with frame width
                    // 100 and index 1 dragged by +160, index 2 has disOfIndex 1 and 160 > 50.
                    // Index 3 has disOfIndex 2 and 160 > 150. Both shift back and the dragged
                    // material lands at 3. At +140 only index 2 shifts, so it lands at 2.
                    if (mDragDiffX < 0 && mDragDiffX < disOfIndex * itemWidth + itemWidth / 2f) {
                        position++;
                        dragToPosition--;
                    } else if (mDragDiffX > 0 && mDragDiffX > disOfIndex * itemWidth - itemWidth / 2f) {
                        position--;
                        dragToPosition++;
                    }
                }
                mPositionMap.put(i, position);
                // The dragged entry is rewritten on every pass with the running target, so it ends
                // up holding the final slot. It is written only if another material with a path
                // exists.
                mPositionMap.put(mDragSwapIndex, dragToPosition);
                if (bitmap != null) {
                    // Slots are laid out relative to the touch start. The dragged material's slot
                    // is centred on mStartTouchX, and every other slot is one frame width away per
                    // index of difference.
                    c.drawBitmap(bitmap, mStartTouchX + (position - mDragSwapIndex) * itemWidth - itemWidth / 2f, firstShowView.getY(), null);
                }
            }
        }

        if (dragBitmap != null) {
            // The dragged thumbnail is drawn last, centred on the finger, so it stays above the
            // others.
            c.drawBitmap(dragBitmap, mStartTouchX + mDragDiffX - dragBitmap.getWidth() / 2f, firstShowView.getY(), null);
        }
    }


    @Override
    public RectF findLongPressRectF(float x, float y) {
        if (!isVisible()) return null;
        for (int i = 0; i < mRectFList.size(); i++) {
            RectF rectF = mRectFList.get(i);
            if (rectF.contains(x, y)) {
                // Records where and on which material the drag began. It then clears any selection
                // in the presenter, stops playback and vibrates as feedback.
                mStartTouchX = x;
                mDragSwapIndex = i;
                mTimeLinePresenter.clearSelectIndex();
                mTimeLinePresenter.setInPlaying(false);
                doVibrator();
                return rectF;
            }
        }
        return null;
    }

    @Override
    public RectF findDragRectF(float x, float y) {
        // The RectF only serves as a non-null marker. Any point counts while a drag is active,
        // which keeps the touch listener intercepting events.
        return mDragSwapIndex < 0 ? null : new RectF();
    }

    @Override
    public void onDragEvent(RecyclerView rv, MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) {
            mDragDiffX = 0;
            mDragSwapIndex = FLAG_UNSELECTED;
            // invalidate only schedules a redraw, and that redraw returns before clearing the map.
            // So swapVideoMaterial receives the positions from the last drag frame.
            rv.invalidate();
            //交换素材位置
            mTimeLinePresenter.swapVideoMaterial(mPositionMap);
        } else if (e.getAction() == MotionEvent.ACTION_MOVE) {
            // This is the offset from the long-press point, and its sign chooses the swap
            // direction in onDecorationDraw.
            mDragDiffX = e.getX() - mStartTouchX;
            rv.invalidate();
        }
    }
}
