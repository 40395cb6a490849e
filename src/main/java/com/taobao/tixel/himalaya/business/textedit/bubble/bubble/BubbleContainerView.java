/*
 * A View holding BubbleController objects; it draws them in list order and keeps at most one
 * selected, which receives the move, pinch-scale and rotate gestures. On DOWN, updateSelectState
 * picks the first controller that contains the point and that the callback allows, and moves it to
 * index 0. The selected controller sees each event first, and the detectors run only when it does
 * not consume it. Controllers report back through BubbleListener methods, and this view forwards
 * them to BubbleCallback. An UP or CANCEL outside the selected bubble, with no change during the
 * gesture, drops the selection.
 */
package com.taobao.tixel.himalaya.business.textedit.bubble.bubble;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v4.view.GestureDetectorCompat;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.taobao.tixel.himalaya.business.common.gesture.RotateGestureDetector;
import com.taobao.tixel.himalaya.business.edit.AffineMatrix;
import com.taobao.tixel.himalaya.business.word.WordStyleModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 气泡容器View，处理气泡的交互逻辑
 * <p>
 */
public class BubbleContainerView extends View implements BubbleController.BubbleListener {

    public static final String TAG = "BubbleContainerView";

    /**
     * DOWN hit-tests run front to back through this list, and onDraw paints in the same order.
     */
    private List<BubbleController> mBubbleDrawerList = new ArrayList<>();

    /**
     * Null or the single selected controller; scale, rotate and scroll gestures all act on it.
     */
    private BubbleController mSelectedBubbleDrawer;

    /**
     * Ids start at 1 and only grow, so no id is handed out twice within one view, even after
     * removals.
     */
    private int mBaseBubbleId = 1;
    /**
     * Set by onBubbleChange during a gesture and cleared at its UP or CANCEL; while it is set,
     * edit clicks are ignored and releasing does not deselect.
     */
    private boolean mIsBubbleChange = false;

    private BubbleCallback mCallBack;
    private BubbleConfig mBubbleConfig;
    private ScaleGestureDetector mScaleDetector;
    private RotateGestureDetector mRotateDetector;
    private GestureDetectorCompat mGestureDetector;

    public BubbleContainerView(Context context, BubbleCallback callBack) {
        super(context);
        mCallBack = callBack;
        mBubbleConfig = BubbleConfig.createDefault();
        init();
        initGesture();
    }

    public BubbleContainerView(Context context, BubbleConfig config, BubbleCallback callBack) {
        super(context);
        mCallBack = callBack;
        mBubbleConfig = config;
        init();
        initGesture();
    }

    private void init() {
        // Clicks reach this listener only through super.onTouchEvent, which runs only when no
        // bubble is selected after updateSelectState.
        setOnClickListener(v -> mCallBack.onContainerClick());
    }

    /**
     * Creates or refreshes the bubble keyed by the model's label, with type 0 and reset false. It
     * calls selectBubble only for an enabled model, which also deselects every other bubble.
     */
    public void updateWordBubble(WordStyleModel prepareText) {
        updateOrAdd(prepareText.getLabel(), 0, prepareText.getModel(), false);
        if (prepareText.isEnabled()) {
            selectBubble(prepareText.getLabel());
        }
    }

    @Override
    public void onScaleChange(BubbleController drawer) {
        if (mCallBack != null) {
            mCallBack.onBubbleUpdated(drawer.getBubble());
        }
    }

    /**
     * Only the selected bubble can be closed, which is why clearing mSelectedBubbleDrawer
     * afterwards is consistent; the callback gets the removed controller.
     */
    @Override
    public void onCloseClick(BubbleController drawer) {
        if (!drawer.getBubble().mIsSelected) {
            return;
        }

        mBubbleDrawerList.remove(drawer);
        mSelectedBubbleDrawer = null;
        invalidate();
        if (mCallBack != null) {
            mCallBack.onBubbleClosed(drawer);
        }
    }

    /**
     * Percent values are fractions of the measured view size, and the center values are offsets
     * from the view center, so 0 means centered. Size is divided by scaleFactor. Example: width
     * 1000, percentWidth 0.4 and scaleFactor 2 give mContentWidth 200; percentCenterX 0.1 gives a
     * center x of (int)(1000*0.6)=600 and mLeft 500. Before measurement every size is 0 and the
     * bubble sits at 0,0. Returns the new id, and the new bubble becomes the selected one.
     */
    public int addBubble(int bubbleType, String clipId, float percentWidth, float percentHeight,
            float percentCenterX, float percentCenterY, float scaleFactor, float angle) {
        BubbleBean bubble = new BubbleBean();
        bubble.mBubbleType = bubbleType;
        bubble.mId = generateBubbleId();
        bubble.mClipId = clipId;
        bubble.mContentWidth = (int) (getMeasuredWidth() * percentWidth / scaleFactor);
        bubble.mContentHeight = (int) (getMeasuredHeight() * percentHeight / scaleFactor);
        bubble.mIsSelected = true;
        bubble.mLeft = (int) (getMeasuredWidth() * (percentCenterX + 0.5)) - bubble.mContentWidth / 2;
        bubble.mTop = (int) (getMeasuredHeight() * (percentCenterY + 0.5)) - bubble.mContentHeight / 2;
        bubble.mScaleFactor = scaleFactor;
        bubble.mRotateDegree = angle;
        addBubble(bubble);
        return bubble.mId;
    }

    /**
     * Reads the AffineMatrix fields as the values addBubble takes: translateX/translateY as size
     * fractions, scaleX/skewY as center offsets, scaleY as scale, and skewX as rotation in
     * radians. An existing bubble with this clip id is updated in place and resized with the given
     * reset flag; otherwise a new bubble is added and selected.
     */
    private void updateOrAdd(String clipId, int bubbleType, AffineMatrix matrix, boolean reset) {
        BubbleController oldDrawer = findDrawer(clipId);
        if (oldDrawer == null) {
            BubbleBean bubble = new BubbleBean();
            bubble.mBubbleType = bubbleType;
            bubble.mClipId = clipId;
            bubble.mId = generateBubbleId();
            bubble.mScaleFactor = matrix.scaleY;
            // The radians are truncated to whole degrees, so 0.5 rad becomes 28.6 and then 28.
            bubble.mRotateDegree = (int) Math.toDegrees(matrix.skewX);
            bubble.mContentWidth = (int) (getMeasuredWidth() * matrix.translateX / matrix.scaleY);
            bubble.mContentHeight = (int) (getMeasuredHeight() * matrix.translateY / matrix.scaleY);
            bubble.mLeft = (int) (getMeasuredWidth() * (matrix.scaleX + 0.5)) - bubble.mContentWidth / 2;
            bubble.mTop = (int) (getMeasuredHeight() * (matrix.skewY + 0.5)) - bubble.mContentHeight / 2;
            bubble.mIsSelected = true;
            addBubble(bubble);
        } else {
            BubbleBean bubble = oldDrawer.getBubble();
            bubble.mScaleFactor = matrix.scaleY;
            bubble.mRotateDegree = (int) Math.toDegrees(matrix.skewX);
            bubble.mContentWidth = (int) (getMeasuredWidth() * matrix.translateX / matrix.scaleY);
            bubble.mContentHeight = (int) (getMeasuredHeight() * matrix.translateY / matrix.scaleY);
            bubble.mLeft = (int) (getMeasuredWidth() * (matrix.scaleX + 0.5)) - bubble.mContentWidth / 2;
            bubble.mTop = (int) (getMeasuredHeight() * (matrix.skewY + 0.5)) - bubble.mContentHeight / 2;
            oldDrawer.setContentSize(bubble.mContentWidth, bubble.mContentHeight, reset);
            invalidate();
        }
    }

    /**
     * The limit rect comes from getWidth/getHeight at this moment, so a bubble added before layout
     * gets an empty rect. The previous selection is cleared first, which keeps a single selected
     * bubble. The new bubble is appended, so it is drawn last and tested last on DOWN.
     */
    private void addBubble(BubbleBean bubble) {
        BubbleController bubbleDrawer = new BubbleController(this, bubble,
                mBubbleConfig, this);
        bubbleDrawer.setContainer(createLimitRect());
        bubbleDrawer.setContentSize(bubble.mContentWidth, bubble.mContentHeight, false);

        if (mSelectedBubbleDrawer != null) {
            mSelectedBubbleDrawer.setSelected(false);
        }

        mSelectedBubbleDrawer = bubbleDrawer;
        mBubbleDrawerList.add(bubbleDrawer);
        invalidate();
    }

    /**
     * When the list is already empty, nothing is redrawn.
     */
    public void clear() {
        if (!mBubbleDrawerList.isEmpty()) {
            mSelectedBubbleDrawer = null;
            mBubbleDrawerList.clear();
            invalidate();
        }
    }

    public void removeUnSelectBubbles() {
        // Walks backwards so that removing by index does not shift entries not yet visited.
        for (int i = mBubbleDrawerList.size() - 1; i >= 0; i--) {
            final BubbleController controller = mBubbleDrawerList.get(i);
            if (controller != mSelectedBubbleDrawer) {
                mBubbleDrawerList.remove(i);
            }
        }
    }

    /**
     * Removes only the first bubble with this clip id, then clears any selection, even one on a
     * different bubble, and redraws.
     */
    public void removeBubble(String clipId) {
        for (int i = 0; i < mBubbleDrawerList.size(); i++) {
            final BubbleController bubbleController = mBubbleDrawerList.get(i);
            if (TextUtils.equals(bubbleController.getClipId(), clipId)) {
                mBubbleDrawerList.remove(i);
                break;
            }
        }
        if (mSelectedBubbleDrawer != null) {
            mSelectedBubbleDrawer.setSelected(false);
            mSelectedBubbleDrawer = null;
        }
        invalidate();
    }

    @Override
    public void onEditClick(BubbleBean bubble) {
        // Edit requests are dropped for unselected bubbles and once onBubbleChange has fired in
        // the current gesture.
        if (!mIsBubbleChange && bubble.mIsSelected && mCallBack != null) {
            mCallBack.onEditBubble(bubble);
        }
    }

    @Override
    public void onBubbleChange(BubbleController bubbleDrawer) {
        mIsBubbleChange = true;
        if (mCallBack != null) {
            mCallBack.onHandleMove(bubbleDrawer);
        }
    }

    /**
     * Once a bubble is selected this always returns true, so the rest of the gesture keeps
     * arriving. With none selected, it falls back to View handling, which produces the container
     * click.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        updateSelectState(event);

        if (mSelectedBubbleDrawer == null) {
            return super.onTouchEvent(event);
        }

        if (!mSelectedBubbleDrawer.onTouchEvent(event)) {
            //如果Bubble消费了事件，则不再处理后续手势
            mScaleDetector.onTouchEvent(event);
            mRotateDetector.onTouchEvent(event);
            mGestureDetector.onTouchEvent(event);
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mIsBubbleChange && mSelectedBubbleDrawer != null && !mSelectedBubbleDrawer.hitTest(event)) {
                    //根据松手时手指的位置，如果点击在其他BubbleView以外的区域，则取消BubbleView的选中状态
                    if (mSelectedBubbleDrawer.isSelected()) {
                        mSelectedBubbleDrawer.setSelected(false);
                        mSelectedBubbleDrawer.getClipId();
                        mSelectedBubbleDrawer = null;
                        postInvalidate();
                    }

                }
                // Reset here so the next gesture starts with no recorded change.
                mIsBubbleChange = false;
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBubble(canvas);
    }

    /**
     * Returns early when nothing is selected, leaving the bubbles' own flags as they are.
     */
    public void unSelectAllBubble() {
        if (mSelectedBubbleDrawer == null) {
            return;
        }

        for (BubbleController bubbleDrawer : mBubbleDrawerList) {
            bubbleDrawer.setSelected(false);
        }
        mSelectedBubbleDrawer = null;
        invalidate();
    }

    /**
     * Every other bubble is deselected; if several share the clip id, each is marked selected and
     * the last one becomes mSelectedBubbleDrawer. This method does not redraw.
     */
    private void selectBubble(String clipId) {
        for (BubbleController bubbleDrawer : mBubbleDrawerList) {
            if (TextUtils.equals(bubbleDrawer.getClipId(), clipId)) {
                bubbleDrawer.setSelected(true);
                mSelectedBubbleDrawer = bubbleDrawer;
            } else {
                bubbleDrawer.setSelected(false);
            }
        }

    }

    /**
     * Returns the first match by clip id, or null; TextUtils.equals lets a null clip id match a
     * null argument.
     */
    private BubbleController findDrawer(String clipId) {
        for (BubbleController bubbleDrawer : mBubbleDrawerList) {
            if (TextUtils.equals(bubbleDrawer.getClipId(), clipId)) {
                return bubbleDrawer;
            }
        }
        return null;
    }

    public boolean contains(String clipId) {
        return findDrawer(clipId) != null;
    }

    private int generateBubbleId() {
        return mBaseBubbleId++;
    }

    /**
     * The listeners act on mSelectedBubbleDrawer, so they may only receive events while a bubble
     * is selected; onTouchEvent ensures this by returning before it feeds them.
     */
    private void initGesture() {
        mScaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                mSelectedBubbleDrawer.scale(detector.getScaleFactor());
                return true;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {

            }
        });

        mRotateDetector = new RotateGestureDetector(getContext(), new RotateGestureDetector.RotateListener() {
            @Override
            public boolean onRotate(RotateGestureDetector detector) {

                mSelectedBubbleDrawer.rotate(-detector.getRotationDegrees());
                return true;
            }

            @Override
            public boolean onRotateBegin(RotateGestureDetector detector) {
                return true;
            }
        });

        mGestureDetector = new GestureDetectorCompat(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // onScroll distances are the previous point minus the current one, so they are
                // negated to move the bubble with the finger.
                mSelectedBubbleDrawer.move(-distanceX, -distanceY);
                return true;
            }
        });
    }

    /**
     * 负责选中和取消选中气泡
     */
    private void updateSelectState(MotionEvent event) {
        boolean isCallback = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The first bubble in list order that contains the point and passes
                // canSelectBubble wins; the selected bubble sits at index 0 and gets the first
                // chance.
                for (BubbleController bubbleDrawer : mBubbleDrawerList) {
                    if (bubbleDrawer.containsPoint(event.getX(), event.getY())
                            && this.mCallBack.canSelectBubble(bubbleDrawer.getClipId(), bubbleDrawer.getBubble().mBubbleType)) {
                        bubbleDrawer.setSelected(true);
                        mSelectedBubbleDrawer = bubbleDrawer;

                        //移动选中的气泡到列表头部，使之优先响应触摸
                        moveSelectBubbleToFirst(bubbleDrawer);
                        isCallback = true;
                        break;
                    }
                }

                // Others are deselected and onHandleUp fires only when a bubble was hit. A DOWN on
                // empty space keeps the current selection until the UP handling in onTouchEvent
                // drops it.
                if (isCallback) {
                    for (BubbleController bubbleDrawer : mBubbleDrawerList) {
                        if (bubbleDrawer != mSelectedBubbleDrawer) {
                            bubbleDrawer.setSelected(false);
                        }
                    }
                    if (mCallBack != null) {
                        mCallBack.onHandleUp(mSelectedBubbleDrawer);
                    }
                    postInvalidate();
                }
            default:
                break;
        }
    }

    private void drawBubble(Canvas canvas) {
        for (BubbleController bubbleDrawer : mBubbleDrawerList) {
            bubbleDrawer.draw(canvas);
        }
    }

    /**
     * Breaks right after changing the list, since continuing a for-each over a modified ArrayList
     * would throw ConcurrentModificationException.
     */
    private void moveSelectBubbleToFirst(BubbleController bubbleDrawer) {
        for (BubbleController bubbleDrawer1 : mBubbleDrawerList) {
            if (bubbleDrawer1 == bubbleDrawer) {
                mBubbleDrawerList.remove(bubbleDrawer);
                mBubbleDrawerList.add(0, bubbleDrawer);
                break;
            }
        }
    }

    /**
     * The full view bounds at call time, in local coordinates starting at 0,0.
     */
    private Rect createLimitRect() {
        Rect mTMaxLimitRect = new Rect();
        mTMaxLimitRect.left = 0;
        mTMaxLimitRect.right = getWidth();
        mTMaxLimitRect.top = 0;
        mTMaxLimitRect.bottom = getHeight();
        return mTMaxLimitRect;
    }

    /**
     * 气泡View点击和移动回调
     */
    public interface BubbleCallback extends BubbleHandleCallback {
        /**
         * 返回是否可选择该气泡
         */
        boolean canSelectBubble(String clipId, int type);

        /**
         * 气泡缩放更新
         */
        void onBubbleUpdated(BubbleBean bubble);

        /**
         * Fired by the View click listener, that is, a tap made while no bubble is selected.
         */
        void onContainerClick();

        /**
         * Called only for a selected bubble, and only when nothing changed during the current
         * gesture.
         */
        void onEditBubble(BubbleBean bubble);
    }
}
