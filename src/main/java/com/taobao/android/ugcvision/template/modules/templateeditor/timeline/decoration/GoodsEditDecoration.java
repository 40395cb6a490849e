/*
 * Draws the timeline's goods segments as labelled boxes, lets a tap select one, and lets the
 * selected box be resized by dragging handles at its two edges. onDecorationDraw rebuilds
 * mRectFList; for the selected box it also records the handle rectangles and mInDragIndex.
 * findDragRectF then picks a handle. onDragEvent moves that edge in milliseconds, keeps it between
 * the neighbouring segments and at or above the presenter's minimum show time, and can snap it to
 * the playback position. The calls must run in the order draw, findDragRectF, touch events,
 * because each reads state the previous one wrote.
 */
package com.taobao.android.ugcvision.template.modules.templateeditor.timeline.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.taobao.android.ugcvision.template.R;
import com.taobao.android.ugcvision.template.modules.templateeditor.timeline.TimeLinePresenter;
import com.taobao.android.ugcvision.template.modules.templateeditor.timeline.model.GoodsInfo;
import com.taobao.android.ugcvision.template.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class GoodsEditDecoration extends AbstractBaseDecoration {


    private TextPaint mTextPaint;
    private TextPaint mRedTextPaint;
    private Paint mBgPaint;
    private Paint mBorderPaint;
    private Paint mSelectBgPaint;
    private Paint mSelectBorderPaint;


    private float mTextPosition;

    private int mBaseLineY;

    /**
     * Index into the timeline-ordered goods list of the selected box, or -1 when none is selected.
     */
    private int mSelectIndex = -1;


    private List<RectF> mRectFList = new ArrayList<>();

    //Drag relative value
    private int mInDragIndex = -1;

    /**
     * Time of the last vibration; vibrations that come less than 500 ms after it are dropped.
     */
    private long mLastVibrateTime;
    /**
     * Touch areas 40 dp wide, centred on the left and right edges of the selected box, and set
     * during draw.
     */
    private RectF mLeftDragRectF;
    private RectF mRightDragRectF;
    /**
     * X of the previous touch event. A value of 0 means there is no previous position, so the next
     * move only records its X.
     */
    private float mLastX;
    private boolean isInLeftDrag;
    private boolean isInRightDrag;
    /**
     * Set when the last move was clamped by the minimum show time. It makes draw show a warning
     * under the box and is cleared by the next drag event.
     */
    private boolean isNeedShowErrMsg;
    /**
     * True while an edge is snapped to the playback position. mLastStickyX is the finger X at the
     * moment of snapping, and mLastStickyTime is the clock time of that snap.
     */
    private boolean hasAutoSticky;
    private float mLastStickyX;
    private long mLastStickyTime;

    public GoodsEditDecoration(TimeLinePresenter director) {
        super(director);

        mTextPaint = new TextPaint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextSize(dp2px(10));
        mTextPaint.setColor(Color.parseColor("#FFFFFF"));
        // In the live video theme, labels are left-aligned from a 15 dp inset; otherwise they are
        // centred in the box.
        mTextPaint.setTextAlign(director.isLiveVideoTheme()?Paint.Align.LEFT:Paint.Align.CENTER);

        mRedTextPaint = new TextPaint();
        mRedTextPaint.setAntiAlias(true);
        mRedTextPaint.setTextSize(dp2px(12));
        mRedTextPaint.setColor(Color.parseColor("#FF5500"));
        mRedTextPaint.setTextAlign(Paint.Align.CENTER);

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
    protected boolean isVisible() {
        return mTimeLinePresenter.getTimeLineStatus() == 1;
    }

    @Override
    public void onDecorationDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Child 1 is the reference frame; without it nothing is drawn and the rectangles from the
        // previous pass stay.
        View view = parent.getChildAt(1);
        if (view == null ) {
            return;
        }
        int viewIndex = parent.getChildAdapterPosition(view);

        if (mTextPosition == 0) {
            mTextPosition = view.getY() + view.getHeight() + dp2px(25);
        }

        List<GoodsInfo> goodsInfos = mTimeLinePresenter.getData().getGoodsInfoByTimeLine();

        int frameWidth = mTimeLinePresenter.getFrameWidth();
       
        // The selected box's handles switch this paint to FILL, so it is reset to STROKE before
        // any border is drawn in this pass.
        mSelectBorderPaint.setStyle(Paint.Style.STROKE);
        mRectFList = new ArrayList<>();
        // Goods are numbered across all segments, so numbering continues from one box into the
        // next.
        int startIndex =1;
       for (int i = 0; i < goodsInfos.size(); i++) {
            GoodsInfo goodsInfo = goodsInfos.get(i);


            // Uses the same mapping as the label boxes: the start of adapter position 1, plus one
            // frameWidth per 1000 ms.
            int left = (int) (view.getX() - (viewIndex - 1) * frameWidth + goodsInfo.startTime * frameWidth / 1000);
            int right = left + (int) ((goodsInfo.endTime - goodsInfo.startTime) * frameWidth / 1000);

            RectF rectF = new RectF(left, mTextPosition - dp2px(15), right - dp2px(2), mTextPosition + dp2px(15));
            mRectFList.add(rectF);
            if (mBaseLineY == 0) {
                final Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
                mBaseLineY = (int) (rectF.centerY() - fontMetrics.top / 2 - fontMetrics.bottom / 2);
            }

            boolean isSelectRectF = mSelectIndex == i;
            c.drawRoundRect(rectF, dp2px(2.5f), dp2px(2.5f), isSelectRectF ? mSelectBgPaint : mBgPaint);
            c.drawRoundRect(rectF, dp2px(2.5f), dp2px(2.5f), isSelectRectF ? mSelectBorderPaint : mBorderPaint);

            StringBuilder stringBuilder=new StringBuilder(mContext.getString(R.string.str_template_timeline_goodtitle));
            // Appends the running numbers after the title, separated by commas; for example,
            // goodNum 2 then goodNum 1 give 1,2 in the first box and 3 in the second.
            for(int j=0;j<goodsInfo.goodNum;j++){
                stringBuilder.append(startIndex);
                if(j!=goodsInfo.goodNum-1){
                    stringBuilder.append(",");
                }
                startIndex++;
            }

            String goodsNameMsg = StringUtil.ellipsizeText(mTextPaint, stringBuilder.toString(), (rectF.width() - dp2px(9)));

            float currentXPoint =mTimeLinePresenter.isLiveVideoTheme()?left+dp2px(15): (left + right) / 2;
            c.drawText(goodsNameMsg, currentXPoint, mBaseLineY, mTextPaint);

            if(isSelectRectF) {
                if(isNeedShowErrMsg) {
                    // The warning shows the presenter's minimum time divided by 1000, drawn 27 dp
                    // below the text baseline.
                    c.drawText(mContext.getString(R.string.str_template_timeline_mintimetips, mTimeLinePresenter.getMinGoodsShowTime()/1000), (left + right) / 2, mBaseLineY + dp2px(27), mRedTextPaint);
                }
                mSelectBorderPaint.setStyle(Paint.Style.FILL);
                // The handle touch areas reach from 25 dp above to 40 dp below mTextPosition, so
                // they are much larger than the drawn handles.
                mLeftDragRectF = new RectF(left - dp2px(20), mTextPosition - dp2px(25), left + dp2px(20), mTextPosition + dp2px(40));
                mRightDragRectF = new RectF(right - dp2px(20), mTextPosition - dp2px(25), right + dp2px(20), mTextPosition + dp2px(40));

                Path LeftPath = new Path();
                // Each handle is a pentagon 10 dp wide, with its tip on the edge x at 16 dp below
                // mTextPosition, 1 dp under the bottom of the box.
                LeftPath.moveTo(left - dp2px(5), mTextPosition + dp2px(28));

                LeftPath.lineTo(left + dp2px(5), mTextPosition + dp2px(28));
                LeftPath.lineTo(left + dp2px(5), mTextPosition + dp2px(19));
                LeftPath.lineTo(left, mTextPosition + dp2px(16));
                LeftPath.lineTo(left - dp2px(5), mTextPosition + dp2px(19));
                LeftPath.close();


                Path RightPath = new Path();
                RightPath.moveTo(right - dp2px(5), mTextPosition + dp2px(28));
                RightPath.lineTo(right + dp2px(5), mTextPosition + dp2px(28));
                RightPath.lineTo(right + dp2px(5), mTextPosition + dp2px(19));
                RightPath.lineTo(right, mTextPosition + dp2px(16));
                RightPath.lineTo(right - dp2px(5), mTextPosition + dp2px(19));
                RightPath.close();
                c.drawPath(LeftPath, mSelectBorderPaint);
                c.drawPath(RightPath, mSelectBorderPaint);
                // The drag target follows whichever segment is drawn as selected, and only
                // clearSelectIndex resets it.
                mInDragIndex = i;

            }
            // Each segment's isInDrag is recomputed on every draw; it is true only for the
            // selected segment while one of its handles is held.
            goodsInfo.isInDrag = isSelectRectF && (isInLeftDrag || isInRightDrag);
        }
    }

    @Override
    public RectF findDragRectF(float x, float y) {

        // Dragging requires three things: the presenter allows edits, the decoration is visible,
        // and a selected segment has been drawn.
        if (!mTimeLinePresenter.isTimeLineEditable()) {
            return null;
        }

        if (!isVisible()) {
            return null;
        }


        if(mInDragIndex<0){
            return null;
        }
        // Both flags are reset so that a touch outside the handles ends any earlier drag side. The
        // left handle is tested first, so it wins where the two areas overlap.
        isInLeftDrag = false;
        isInRightDrag = false;

        if (mLeftDragRectF != null && mLeftDragRectF.contains(x, y)) {

            Log.e("TIMELINE", "findDragRectF mLeftDragRectF" + mLeftDragRectF.toString());
            isInLeftDrag = true;
            return mLeftDragRectF;
        }
        if (mRightDragRectF != null && mRightDragRectF.contains(x, y)) {

            Log.e("TIMELINE", "findDragRectF mRightDragRectF" + mRightDragRectF.toString());
            isInRightDrag = true;
            return mRightDragRectF;
        }

        return null;
    }

    @Override
    public void onDragEvent(RecyclerView rv, MotionEvent e) {
        if (!isVisible()) {
            return;
        }
        if(mInDragIndex<0){
            return;
        }
        // Cleared on every event, so the minimum-time warning lasts only until the next touch
        // event.
        isNeedShowErrMsg=false;
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            mLastX = e.getX();
        } else if (e.getAction() == MotionEvent.ACTION_MOVE) {
            // A move with no recorded X starts tracking instead of moving the edge.
            if (mLastX == 0) {
                mLastX = e.getX();
                return;
            }
            List<GoodsInfo> timeGoods = mTimeLinePresenter.getData().getGoodsInfoByTimeLine();
            List<GoodsInfo> addGoods = mTimeLinePresenter.getData().getGoodsInfoByAddTime();
            // The drag index is in timeline order, but edits apply to the entry in add order; a
            // negative mapping aborts the move.
            int index=mTimeLinePresenter.getData().getGoodsAddIndexByTimeIndex(mInDragIndex);

            if(index<0){
                return ;
            }
            GoodsInfo goodsInfo = addGoods.get(index);

            // The limits come from the timeline neighbours: the start may not go before the
            // previous segment's end (or 0), and the end may not go past the next segment's start
            // (or the total video time).
            long minLeft = 0;
            if (mInDragIndex != 0) {
                minLeft = timeGoods.get(mInDragIndex - 1).endTime;
            }
            long maxRight = 0;
            if (mInDragIndex == timeGoods.size() - 1) {
                maxRight = mTimeLinePresenter.getTotalVideoTime();
            } else {
                maxRight = timeGoods.get(mInDragIndex + 1).startTime;
            }

            float move = e.getX() - mLastX;
            // Pixel width of 200 ms. The finger must move farther than this from the snap point to
            // release a snap; for example, frameWidth 60 gives 12 px.
            float gapPosition=mTimeLinePresenter.getFrameWidth()*200/1000f;
            if (isInLeftDrag) {

                // Pixels convert to milliseconds at 1000 ms per frameWidth; for example,
                // frameWidth 60 and a 6 px move shift the start by 100 ms.
                long leftTime = goodsInfo.startTime + (long) (move * 1000 / mTimeLinePresenter.getFrameWidth());


                // Moving left past the previous segment pins the start to that segment's end.
                // Moving right so that the segment becomes shorter than the minimum pins the
                // length to exactly the minimum, with a warning and a vibration.
                if ((move < 0 && leftTime < minLeft) || (move > 0 && goodsInfo.endTime - leftTime < mTimeLinePresenter.getMinGoodsShowTime())) {

                        if (move < 0) {
                            goodsInfo.startTime = minLeft;
                        } else {
                            isNeedShowErrMsg=true;
                            vibrator(rv.getContext());
                            goodsInfo.startTime = goodsInfo.endTime - mTimeLinePresenter.getMinGoodsShowTime();

                        }

                } else {
                    goodsInfo.startTime = leftTime;
                    // Snap to the current playback position when close enough
                    if(!hasAutoSticky &&  Math.abs(mTimeLinePresenter.getCurProgressTimeMS() - goodsInfo.startTime)<=200L && System.currentTimeMillis()-mLastStickyTime>=500){
                        // A second snap within 500 ms of the last one is skipped, and the move is
                        // applied without snapping.
                        mLastStickyTime=System.currentTimeMillis();
                        vibrator(rv.getContext());
                        hasAutoSticky=true;
                        mLastStickyX=e.getX();
                    }
                    // The snap is released once the finger has moved more than gapPosition from
                    // where it snapped.
                    if(hasAutoSticky && Math.abs(mLastStickyX-e.getX())>gapPosition){
                        hasAutoSticky=false;
                        mLastStickyX=0;
                    }
                    // While snapped, the start is pinned to the playback time only if that keeps
                    // it at or after minLeft and leaves the segment at least the minimum length;
                    // otherwise the dragged value stays.
                    if(hasAutoSticky && mTimeLinePresenter.getCurProgressTimeMS() >= minLeft && goodsInfo.endTime - mTimeLinePresenter.getCurProgressTimeMS() >= mTimeLinePresenter.getMinGoodsShowTime()) {

                        goodsInfo.startTime = mTimeLinePresenter.getCurProgressTimeMS();
                    }

                }

            } else if (isInRightDrag) {
                long rightTime = goodsInfo.endTime + (long) (move * 1000 / mTimeLinePresenter.getFrameWidth());
                // Mirrors the left side: moving right past the next segment pins the end to that
                // segment's start, and shrinking below the minimum sets the end to start plus the
                // minimum, with a warning.
                if ((move > 0 && rightTime > maxRight) || (move < 0 && (rightTime - goodsInfo.startTime < mTimeLinePresenter.getMinGoodsShowTime()) )) {
                    if (move > 0) {
                        goodsInfo.endTime = maxRight;
                    } else {
                        isNeedShowErrMsg=true;

                        vibrator(rv.getContext());
                        goodsInfo.endTime = goodsInfo.startTime + mTimeLinePresenter.getMinGoodsShowTime();

                    }

                } else {
                    goodsInfo.endTime = rightTime;
                    // Snap to the current playback position when close enough
                    if(!hasAutoSticky && Math.abs(mTimeLinePresenter.getCurProgressTimeMS() - goodsInfo.endTime)<=200L && System.currentTimeMillis()-mLastStickyTime>=500){

                        mLastStickyTime=System.currentTimeMillis();
                        vibrator(rv.getContext());

                        hasAutoSticky=true;
                        mLastStickyX=e.getX();
                    }else  if(hasAutoSticky && Math.abs(mLastStickyX-e.getX())>gapPosition){
                        hasAutoSticky=false;
                        mLastStickyX=0;
                    }
                    // The end is pinned to the playback time only when that time is at or before
                    // maxRight and keeps the minimum length.
                    if(hasAutoSticky && mTimeLinePresenter.getCurProgressTimeMS() <= maxRight && mTimeLinePresenter.getCurProgressTimeMS() - goodsInfo.startTime >= mTimeLinePresenter.getMinGoodsShowTime()) {
                        goodsInfo.endTime = mTimeLinePresenter.getCurProgressTimeMS();
                    }

                }

            }
            // Passes the edited add-order entry to the presenter, then calls the timeline list
            // getter with true before the redraw.
            mTimeLinePresenter.onGoodsDrag(index, goodsInfo);
            mTimeLinePresenter.getData().getGoodsInfoByTimeLine(true);
            // Movement is measured from the last event, so each move applies only its own delta.
            mLastX = e.getX();
            rv.invalidate();
        } else {
            // Up, cancel and any other action end tracking, so the next move starts again from its
            // own X.
            mLastX = 0;
        }
    }

    private void vibrator(Context context) {
        if (System.currentTimeMillis() - mLastVibrateTime < 500) {
            return;
        }
        mLastVibrateTime = System.currentTimeMillis();
        doVibrator();

    }

    @Override
    public RectF findClickRectF(float x, float y) {
        if (!isVisible()) {
            return null;
        }
        // Hit-tests the boxes from the last draw; the index matches the timeline-ordered list
        // those boxes were built from.
        for (int i = 0; i < mRectFList.size(); i++) {
            RectF rectF = mRectFList.get(i);
            if (rectF.contains(x, y)) {
                mSelectIndex = i;
                List<GoodsInfo> goodsInfos = mTimeLinePresenter.getData().getGoodsInfoByTimeLine();
                mTimeLinePresenter.selectPreviewModel(goodsInfos.get(mSelectIndex), false);
                mTimeLinePresenter.onTimeLineSelect(1,mSelectIndex);
                return rectF;
            }

        }
        return null;
    }

    @Override
    public void clearSelectIndex(){
        // Also clears the drag target, so findDragRectF and onDragEvent ignore touches until a
        // segment is drawn as selected again.
        mSelectIndex = -1;
        mInDragIndex=-1;
        // Reports -1 with status 1 so the presenter drops the goods selection.
        mTimeLinePresenter.onTimeLineSelect(1,mSelectIndex);
    }
}
