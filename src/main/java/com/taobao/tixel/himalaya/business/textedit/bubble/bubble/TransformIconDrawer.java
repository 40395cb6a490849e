/*
 * Draws a handle at the bottom-right corner of the content rectangle and turns a drag that starts
 * on it into scale and rotate steps around the rectangle's centre. On ACTION_DOWN, handleTouch
 * decides whether the gesture belongs to the handle. It then passes each move to update, which
 * compares the finger with the down point and the previous point and sends the increments through
 * ITransformDrawerCallBack. A second finger going up, a release or a cancel stops updates until
 * the next down.
 */
package com.taobao.tixel.himalaya.business.textedit.bubble.bubble;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

class TransformIconDrawer extends BaseIconDrawer {

    private float mDownX;
    private float mDownY;

    private float mLastX;
    private float mLastY;
    private float mLastScale;


    private boolean mStop = false;
    private boolean mIntercept = false;
    private ITransformDrawerCallBack mCallBack;

    /**
     * mCallBack is set only when the given callback implements ITransformDrawerCallBack; otherwise
     * it stays null.
     */
    TransformIconDrawer(Drawable iconDrawable, BubbleBean bubbleBean, RectF rectF, Object callBack) {
        super(iconDrawable, bubbleBean, rectF, callBack);

        if (callBack instanceof ITransformDrawerCallBack) {
            mCallBack = (ITransformDrawerCallBack) callBack;
        }

    }

    @Override
    public void handleDraw(Canvas canvas) {
        int left = (int) (mContentRectF.right - BubbleDrawer.DRAWABLE_SIZE / 2);
        int top = (int) (mContentRectF.bottom - BubbleDrawer.DRAWABLE_SIZE / 2);
        mIconDrawable.setBounds(left, top, left + BubbleDrawer.DRAWABLE_SIZE, top + BubbleDrawer.DRAWABLE_SIZE);
        mIconDrawable.draw(canvas);
    }

    @Override
    public boolean handleTouch(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                resetParam(event);
                // isHandleTouch and getDstCenterPoint come from the base class, and their result
                // alone decides whether the rest of this gesture is consumed.
                mIntercept = isHandleTouch(getDstCenterPoint(), event);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                break;
            case MotionEvent.ACTION_POINTER_UP:
                mStop = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // mStop blocks moves after a pointer goes up, even while mIntercept is still true.
                if (mIntercept && !mStop) {
                    update(event.getX(), event.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
                mStop = true;
                mIntercept = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                mStop = true;
                mIntercept = false;
                break;
        }
        // Returns false for a release or cancel, because both clear mIntercept first.
        return mIntercept;
    }

    private void resetParam(MotionEvent event) {

        mDownX = event.getX();
        mDownY = event.getY();
        mLastX = mDownX;
        mLastY = mDownY;
        mLastScale = 1;
        mStop = false;
    }

    private void update(float currentX, float currentY) {

        float offsetX = mContentRectF.centerX();
        float offsetY = mContentRectF.centerY();
        float lastLength = distance(mDownX, mDownY, offsetX, offsetY);
        // A down point exactly on the centre gives a zero distance, so the step is skipped instead
        // of dividing by zero.
        if (Float.compare(lastLength, 0) == 0) {
            return;
        }
        //计算倍率
        float scale = distance(currentX, currentY, offsetX, offsetY) / lastLength;

        //计算旋转
        double degrees = Math.toDegrees(Math.atan2(currentY - offsetY, currentX - offsetX));
        // Rotation is the change in angle of the finger seen from the centre: if the last point
        // sat at 0 degrees and the current one sits at 90, the step sends 90.
        double lastDegrees = Math.toDegrees(Math.atan2(mLastY - offsetY, mLastX - offsetX));

        // scale is the total ratio since down, so the step is sent as a quotient.
        // Ratios 1.2 then 1.5 send 1.2 then 1.5 / 1.2.
        mCallBack.doScale(scale / mLastScale);
        mCallBack.doRotate((float) (degrees - lastDegrees));

        // Storing the ratio and the point makes the next call send only the change since this one.
        mLastScale = scale;
        mLastX = currentX;
        mLastY = currentY;
    }

    private float distance(float x1, float y1, float x2, float y2) {
        // Plain Euclidean distance: points (0,0) and (3,4) give 5.
        return (float) Math.sqrt(Math.abs((x1 - x2) * (x1 - x2)) + Math.abs((y1 - y2) * (y1 - y2)));
    }
}
