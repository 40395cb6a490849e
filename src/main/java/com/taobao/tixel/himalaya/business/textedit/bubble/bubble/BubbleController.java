/*
 * Controls one text bubble on a View. It draws the bubble's dashed frame and corner handles, sends
 * touches to those handles, and applies moves, scales and rotations to the BubbleBean, which holds
 * the bubble's position, size, scale, rotation and selection. bounds is rebuilt from the bean on
 * each draw, and the same RectF is given to every handle, which places its icon from it. Each
 * change of state posts an invalidate and reports to the BubbleListener. setContainer has to be
 * called before setContentSize, because setContentSize reads the container's edges.
 */
package com.taobao.tixel.himalaya.business.textedit.bubble.bubble;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.taobao.tixel.himalaya.business.R;
import com.taobao.tixel.himalaya.business.common.c.theme.UiConstants;

public class BubbleController implements Renderable, Transformable {
    interface BubbleListener {
        void onBubbleChange(BubbleController controller);

        void onScaleChange(BubbleController controller);

        void onCloseClick(BubbleController controller);

        void onEditClick(BubbleBean bubble);
    }

    public static final int DRAWABLE_SIZE = UiConstants.dp20;

    private AbstractBubbleDrawer editHandle;
    private AbstractBubbleDrawer cancelHandle;
    private AbstractBubbleDrawer scaleHandle;
    private Rect container;
    private Paint strokePaint;
    private TouchTracker touchTracker;
    private View view;
    private BubbleConfig controls;
    private BubbleListener listener;
    private BubbleBean bubble;
    /**
     * The scaled and padded frame rectangle. updateBounds writes into this instance instead of
     * replacing it, and this is the instance passed to each handle.
     */
    private RectF bounds;
    /**
     * The summed rotation in degrees, kept apart from the bean's angle so that snapping the stored
     * angle to zero does not swallow small drag steps.
     */
    private float rotation = 0f;

    BubbleController(View view, BubbleBean bubble, BubbleConfig controls, BubbleListener listener) {
        this.view = view;
        this.bubble = bubble;
        this.rotation = bubble.mRotateDegree;
        this.controls = controls;
        this.listener = listener;
        this.bounds = new RectF();
        this.touchTracker = new TouchTracker();
        initPaint();
        initControls();
    }

    boolean containsPoint(float x, float y) {
        return bounds.contains(x, y);
    }

    boolean hitTest(MotionEvent event) {
        return containsPoint(event.getX(), event.getY()) ||
                cancelHandle.containsTouch(event) ||
                editHandle.containsTouch(event) ||
                scaleHandle.containsTouch(event);
    }

    void setSelected(boolean selected) {
        this.bubble.mIsSelected = selected;
    }

    boolean isSelected() {
        return this.bubble.mIsSelected;
    }

    void setContainer(Rect clipRegion) {
        this.container = clipRegion;
    }

    public BubbleBean getBubble() {
        return bubble;
    }

    /**
     * save and restore wrap the drawing so that the frame's canvas rotation does not carry over to
     * what the view draws next. Nothing is drawn while either content dimension is zero.
     */
    @Override
    public void draw(Canvas canvas) {
        if (hasContent()) {
            canvas.save();
            drawBubble(canvas);
            canvas.restore();
        }
    }

    /**
     * Only handles enabled in the config see the event, tried as scale, then delete, then edit,
     * and the first one to consume it ends handling. The body's own handling never reports the
     * event as consumed.
     */
    public boolean onTouchEvent(MotionEvent event) {
        if (controls.isShowScale() && scaleHandle.handleTouchEvent(event)) {
            return true;
        }
        if (controls.isShowDelete() && cancelHandle.handleTouchEvent(event)) {
            return true;
        }
        if (controls.isShowRotate() && editHandle.handleTouchEvent(event)) {
            return true;
        }

        handleAction(event);
        return false;
    }

    /**
     * This applies only while the border is enabled. Java's % keeps the sign, so the sum stays
     * inside (-360, 360), and 350 + 20 gives 10. Within ±5 degrees the stored angle snaps to 0,
     * but the exact sum is kept, so from 3 a further 4 degrees stores 7.
     */
    @Override
    public void rotate(float degree) {
        if (controls.isShowBorder()) {
            rotation = (rotation + degree) % 360;
            if (Math.abs(rotation) < 5) {
                bubble.mRotateDegree = 0;
            } else {
                bubble.mRotateDegree = rotation;
            }
            view.postInvalidate();
            listener.onBubbleChange(this);
        }
    }

    public void move(float deltaX, float deltaY) {
        this.bubble.mLeft += deltaX;
        this.bubble.mTop += deltaY;

        //内部移动 需要判断是否已经出界
        clampToBounds();

        view.postInvalidate();
        listener.onBubbleChange(this);
    }

    //内部移动 需要判断是否已经出界
    private void clampToBounds() {
        // Only shrunk bubbles are clamped. updateBounds insets the drawn box by
        // contentWidth*(1-scale)/2 on each side, so the allowed origin range widens by that
        // margin. With width 200 and scale 0.5 the margin is 50, so mLeft may reach -50, which
        // puts the visible left edge at 0.
        if(this.bubble.mScaleFactor < 1.0f){
            //只处理缩小的情况
            if(this.bubble.mLeft < - this.bubble.mContentWidth*(1-this.bubble.mScaleFactor)/2){
                this.bubble.mLeft = - this.bubble.mContentWidth*(1-this.bubble.mScaleFactor)/2;
            }
            if(this.bubble.mLeft > bubble.mMaxLeft + this.bubble.mContentWidth*(1-this.bubble.mScaleFactor)/2){
                this.bubble.mLeft = bubble.mMaxLeft + this.bubble.mContentWidth*(1-this.bubble.mScaleFactor)/2;
            }
            if(this.bubble.mTop < - this.bubble.mContentHeight*(1-this.bubble.mScaleFactor)/2){
                this.bubble.mTop = - this.bubble.mContentHeight*(1-this.bubble.mScaleFactor)/2;
            }
            if(this.bubble.mTop > bubble.mMaxTop + this.bubble.mContentHeight*(1-this.bubble.mScaleFactor)/2){
                this.bubble.mTop = bubble.mMaxTop + this.bubble.mContentHeight*(1-this.bubble.mScaleFactor)/2;
            }
        }
    }

    /**
     * The step is applied squared, so 1.1 multiplies the stored scale by 1.21. For type 0, a step
     * that would leave the range 0.3 to 3 is dropped whole rather than clamped.
     */
    @Override
    public void scale(float factorX) {
        final float newFactor = bubble.mScaleFactor * factorX * factorX;
        if (bubble.mBubbleType == 0 && (newFactor > 3 || newFactor < 0.3f)) {
            return;
        }
        bubble.mScaleFactor = newFactor;
        view.postInvalidate();
        listener.onScaleChange(this);
    }

    public String getClipId() {
        return bubble.mClipId;
    }

    /**
     * A down event records the touch. On up or cancel inside the body or on a handle, a double tap
     * from the tracker opens editing. Moves are ignored here.
     */
    private void handleAction(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (hitTest(event) && touchTracker.isDoubleTap(event)) {
                    listener.onEditClick(bubble);
                }
                break;
            case MotionEvent.ACTION_DOWN:
                touchTracker.recordDown(event);
                break;
        }
    }

    private boolean hasContent() {
        return bubble.mContentHeight != 0 && bubble.mContentWidth != 0;
    }

    private void drawBubble(Canvas canvas) {
        updateBounds();
        drawFrame(canvas);
    }

    private void initPaint() {
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(UiConstants.dp1);
        strokePaint.setColor(Color.WHITE);
        strokePaint.setPathEffect(new DashPathEffect(new float[]{UiConstants.dp2, UiConstants.dp2}, 0f));
    }

    /**
     * The delete and edit handles report taps through ClickListener callbacks to the listener. The
     * scale handle gets this controller as its Transformable, so its drags call scale and rotate.
     */
    private void initControls() {
        cancelHandle = new CancelHandle(view.getContext().getResources().getDrawable(R.drawable.text_edit_cancel), bubble,
                bounds, new ClickListener() {
            @Override
            public void onClick() {
                listener.onCloseClick(BubbleController.this);
            }
        });
        editHandle = new EditHandle(view.getContext().getResources().getDrawable(R.drawable.text_edit_input), bubble,
                bounds, new ClickListener() {
            @Override
            public void onClick() {
                listener.onEditClick(bubble);
            }
        });
        scaleHandle = new ScaleHandle(view.getContext().getResources().getDrawable(R.drawable.text_edit_scale), bubble,
                bounds, this);
    }

    void setContentSize(int width, int height, boolean needAdjust) {
        if (height == 0 && width == 0) {
            return;
        }
        // init content size without scale
        if (needAdjust) {
            // With needAdjust set, the given size is the scaled size and is divided back to the
            // unscaled one, so 300 at scale 1.5 becomes 200, and the cast truncates.
            width = (int) (width / bubble.mScaleFactor);
        }
        if (needAdjust) {
            height = (int) (height / bubble.mScaleFactor);
        }

        // Both origins being negative marks a bubble that has not been placed yet, so only the
        // size is stored.
        if (bubble.mLeft < 0 && bubble.mTop < 0) {// 初次设置
            bubble.mContentWidth = width;
            bubble.mContentHeight = height;
        } else {// 编辑中输入文字(文字框长度变化时重新设置居中)
            // This keeps the old center using integer halves. With mLeft 100 and an old width of
            // 200 the center is 200, so a new width of 260 moves mLeft to 70.
            float x = bubble.mLeft + bubble.mContentWidth / 2;
            float y = bubble.mTop + bubble.mContentHeight / 2;
            bubble.mContentWidth = width;
            bubble.mContentHeight = height;
            bubble.mLeft = x - width / 2;
            bubble.mTop = y - height / 2;
        }

        // These are the limits of the unscaled origin. The maximums keep the content box inside
        // the container's right and bottom edges, and the minimum top is never below 0.
        bubble.mMinLeft = 0;
        bubble.mMaxLeft = this.container.right - bubble.mContentWidth;

        bubble.mMinTop = this.container.top - bubble.mContentHeight;
        bubble.mMinTop = Math.max(bubble.mMinTop, 0);
        bubble.mMaxTop = this.container.bottom - bubble.mContentHeight;
    }

    /**
     * Scales the content box about its own center. Content of 100x40 at (10, 20) with scale 2
     * gives left -40, top 0, right 160 and bottom 80. Type 0 then gets an extra dp5 on each side.
     */
    void updateBounds() {
        float bubbleWidth = bubble.mContentWidth * bubble.mScaleFactor;
        float bubbleHeight = bubble.mContentHeight * bubble.mScaleFactor;
        float left = bubble.mLeft - (bubbleWidth - bubble.mContentWidth) / 2;
        float top = bubble.mTop - (bubbleHeight - bubble.mContentHeight) / 2;
        float right = left + bubbleWidth;
        float bottom = top + bubbleHeight;
        if (bubble.mBubbleType == 0) {
            left -= UiConstants.dp5;
            right += UiConstants.dp5;
        }
        bounds.set(left, top, right, bottom);
    }

    private void drawFrame(Canvas canvas) {
        if (bubble.mIsSelected) {
            // Rotating the canvas about the box center makes the frame, and each handle drawn
            // after it, follow the bubble's angle. The edit icon is drawn only for type 0.
            canvas.rotate(bubble.mRotateDegree, bounds.centerX(), bounds.centerY());
            canvas.drawRect(bounds, strokePaint);

            if (controls.isShowScale()) {
                scaleHandle.draw(canvas);
            }

            if (controls.isShowDelete()) {
                cancelHandle.draw(canvas);
            }

            if (controls.isShowRotate() && bubble.mBubbleType == 0) {
                editHandle.draw(canvas);
            }
        }
    }

    public int getContentWidth() {
        return this.bubble.mContentWidth;
    }

    public int getContentHeight() {
        return this.bubble.mContentHeight;
    }

}
