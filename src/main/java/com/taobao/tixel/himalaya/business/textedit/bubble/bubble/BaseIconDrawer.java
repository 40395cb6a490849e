/*
 * Base for the small icons drawn on a selected bubble. Subclasses set the drawable's bounds while
 * drawing in the bubble's rotated canvas, and this class hit-tests touches against that icon. The
 * icon center is mapped through the bubble's rotation about the shared content rectangle, so
 * touches in screen coordinates line up with the rotated drawing. A tap counts only if DOWN landed
 * on the icon, and the callback is notified on UP.
 */
package com.taobao.tixel.himalaya.business.textedit.bubble.bubble;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.taobao.tixel.himalaya.business.common.util.constdef.UIConst;

/**
 * 图标绘制基类
 */

abstract class BaseIconDrawer implements IDrawer {
    Drawable mIconDrawable;
    /**
     * Shared with the owning BubbleDrawer, which refreshes it before drawing, so subclasses always
     * see the current content box.
     */
    RectF mContentRectF;
    private BubbleBean mBubbleBean;
    private Matrix mMatrix;
    /**
     * Held as Object, and only an IIconDrawerCallBack receives clicks; any other callback is
     * ignored here.
     */
    private Object mCallBack;
    private boolean mIsHandleTouch = false;

    BaseIconDrawer(Drawable iconDrawable, BubbleBean bubbleBean, RectF contentRectF, Object callBack) {
        mIconDrawable = iconDrawable;
        mBubbleBean = bubbleBean;
        mContentRectF = contentRectF;
        mCallBack = callBack;
        mMatrix = new Matrix();
    }

    public boolean handleTouch(MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Hit testing happens once on DOWN. The result decides whether UP fires
                // the click and is returned for every later event.
                mIsHandleTouch = isHandleTouch(getDstCenterPoint(), motionEvent);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                break;
            }
            case MotionEvent.ACTION_UP: {
                // UP counts as a click when the gesture began on the icon.
                if (mIsHandleTouch && mCallBack instanceof IIconDrawerCallBack) {
                    ((IIconDrawerCallBack) mCallBack).onIconClick();
                }
                break;
            }
            default:
            case MotionEvent.ACTION_OUTSIDE: {
                break;
            }
        }
        return mIsHandleTouch;
    }

    /**
     * For example, with the bubble rotated 90 degrees about a content center at (100, 100), an
     * icon centered at (50, 50) maps to (150, 50).
     */
    float[] getDstCenterPoint() {
        mMatrix.reset();
        mMatrix.postRotate(mBubbleBean.mRotateDegree, mContentRectF.centerX(), mContentRectF.centerY());
        float[] src = {mIconDrawable.getBounds().centerX(), mIconDrawable.getBounds().centerY()};
        float[] dst = {0, 0};
        mMatrix.mapPoints(dst, src);
        return dst;
    }

    boolean isHandleTouch(float[] dstPoints, MotionEvent event) {
        // The touch area is the icon size plus dp24, which gives half of dp24 of slack on each
        // side of the mapped center.
        int touchWidth = mIconDrawable.getBounds().width() + UIConst.dp24;
        int touchHeight = mIconDrawable.getBounds().height() + UIConst.dp24;

        return event.getX() > dstPoints[0] - touchWidth / 2 && event.getX() <
            dstPoints[0] + touchHeight / 2 && event.getY() > dstPoints[1] - touchHeight / 2 && event.getY() <
            dstPoints[1] + touchHeight / 2;
    }

    boolean isContainerPoint(MotionEvent event) {
        return isHandleTouch(getDstCenterPoint(), event);
    }
}
