/*
 * Turns touches on a paster into changes of its ContentInfo and mirrors them onto the content
 * view. One finger moves the center inside the clip bounds. A down on the rotated bottom-right
 * corner (with move enabled) or a second finger scales and rotates the content by how the line
 * between two points stretches and turns. The rotated frame is then redrawn around the result.
 * Translation is measured from the center held when setContentInfo ran, so the content view must
 * sit at that center. On lift the listener hears onEdit for a tap, onDelete for a drag that ends
 * over the tip view, and otherwise onTouchEnd. Nothing responds until a ContentInfo is set and
 * setEditable(true) is called.
 */
package com.taobao.tblive_plugin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Edit frame laid over one touch paster: dragging moves the content inside the clip rect, the
 * corner handle (move enabled) or two fingers scale and rotate it, a tap opens its editor and a
 * drag that ends over the attached tip view deletes it. The content view is only transformed;
 * getContentLayoutParams maps the result back to render-layer units.
 */
public class SinglePointControlView extends View {

    /**
     * The object is edited in place: setContentInfo keeps the given instance, so its owner sees
     * every move. width and height are the unscaled size, the center is in this view's pixels, and
     * rotation is in degrees.
     */
    public static class ContentInfo {
        public View contentView;
        public int width;
        public int height;
        public int centerX;
        public int centerY;
        public float scale = 1.0f;
        public float rotation;
    }

    public interface OnRegionDetectListener {
        void onTouchEnd();

        void onEdit();

        void onDelete();
    }

    /**
     * The radius in pixels around the frame's bottom-right corner, turned with the frame, within
     * which a down starts a handle turn.
     */
    private static final int HANDLE_SIZE = 48;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ContentInfo mContentInfo;
    /**
     * The center when setContentInfo ran; the content view's translation is its offset from this
     * point.
     */
    private int mBaseCenterX;
    private int mBaseCenterY;
    private boolean mEditEnable;
    private boolean mDelEnable;
    private boolean mMoveEnable;
    private boolean mEditable;
    private View mTipView;
    private float mScaleMin = 0.1f;
    private float mScaleMax = 5f;
    /**
     * Integer extremes leave the center unbounded until setClipRect runs.
     */
    private int mClipLeft = Integer.MIN_VALUE;
    private int mClipRight = Integer.MAX_VALUE;
    private int mClipTop = Integer.MIN_VALUE;
    private int mClipBottom = Integer.MAX_VALUE;
    private OnRegionDetectListener mListener;

    /**
     * True once the gesture is a drag, meaning two fingers or the first finger more than the touch
     * slop from where it went down; it then stays true until the next down.
     */
    private boolean mMoved;
    /**
     * Whether this gesture turns the content around its center from the corner handle instead of
     * moving it.
     */
    private boolean mHandleDrag;
    private float mLastX;
    private float mLastY;
    private float mDownX;
    private float mDownY;
    private final int mTouchSlop;
    /**
     * The line length, angle, scale and rotation at the start of a turn; turn scales and rotates
     * relative to these values.
     */
    private float mStartDistance;
    private float mStartAngle;
    private float mStartScale;
    private float mStartRotation;

    public SinglePointControlView(Context context) {
        super(context);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2);
        mPaint.setColor(Color.WHITE);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setEditEnable(boolean enable) {
        mEditEnable = enable;
    }

    public void setDelEnable(boolean enable) {
        mDelEnable = enable;
    }

    public void setMoveEnable(boolean enable) {
        mMoveEnable = enable;
    }

    public void setEditable(boolean editable) {
        mEditable = editable;
        invalidate();
    }

    public void attachTipView(View tipView) {
        mTipView = tipView;
    }

    public void setScale(float min, float max) {
        mScaleMin = min;
        mScaleMax = max;
    }

    public void setClipRect(int left, int right, int top, int bottom) {
        mClipLeft = left;
        mClipRight = right;
        mClipTop = top;
        mClipBottom = bottom;
    }

    public void setOnRegionDetectListener(OnRegionDetectListener listener) {
        mListener = listener;
    }

    public void setContentInfo(ContentInfo contentInfo) {
        // This must run before getContentLayoutParams, which reads mContentInfo.
        mContentInfo = contentInfo;
        mBaseCenterX = contentInfo.centerX;
        mBaseCenterY = contentInfo.centerY;
        applyContent();
    }

    public ContentInfo getContentInfo() {
        return mContentInfo;
    }

    /** The content's frame in render-layer units: the inverse of the mapping used to open it. */
    public ViewGroup.LayoutParams getContentLayoutParams(float alphaW, float alphaWR, float alphaH, ViewGroup.MarginLayoutParams containerParams) {
        // The container's left margin, taken as a positive shift, is added back to the center
        // before scaling.
        int offset = containerParams != null ? Math.abs(containerParams.leftMargin) : 0;
        // For example, width 100, scale 1.5 and alphaWR 2 give 300; with centerX 200 and no
        // container margin, the left margin is 400 - 150 = 250. Rotation is not part of the
        // result.
        int width = (int) (mContentInfo.width * mContentInfo.scale * alphaWR);
        int height = (int) (mContentInfo.height * mContentInfo.scale * alphaH);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.leftMargin = (int) ((mContentInfo.centerX + offset) * alphaWR) - width / 2;
        params.topMargin = (int) (mContentInfo.centerY * alphaH) - height / 2;
        return params;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the full size it is offered, whatever the measure mode, so it covers the area its
        // parent gives.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mContentInfo == null || !mEditable) {
            // Returning false lets touches reach the views below while there is nothing to edit.
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mMoved = false;
                mLastX = event.getX();
                mLastY = event.getY();
                mDownX = mLastX;
                mDownY = mLastY;
                // The handle is checked only on the first finger's down.
                mHandleDrag = mMoveEnable && isOnHandle(mLastX, mLastY);
                if (mHandleDrag) {
                    // The base line runs from the center to the finger, so the turn follows the
                    // finger around the center.
                    startTurn(mContentInfo.centerX, mContentInfo.centerY, mLastX, mLastY);
                }
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    // A third finger does not restart the turn; moves keep using the first two
                    // pointers.
                    startTurn(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                }
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                if (event.getPointerCount() == 2) {
                    // When one of two fingers lifts, the other's position becomes the last point,
                    // so the one-finger drag that follows does not jump.
                    int remain = event.getActionIndex() == 0 ? 1 : 0;
                    mLastX = event.getX(remain);
                    mLastY = event.getY(remain);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) {
                    turn(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                } else if (mHandleDrag) {
                    turn(mContentInfo.centerX, mContentInfo.centerY, event.getX(), event.getY());
                } else {
                    float dx = event.getX() - mLastX;
                    float dy = event.getY() - mLastY;
                    if (Math.abs(dx) + Math.abs(dy) > 0) {
                        // The center is clamped on each axis. For example, with the clip from 0 to
                        // 500, a center at 490 dragged by 30 stops at 500. The int cast drops any
                        // fraction of each step.
                        mContentInfo.centerX = clamp((int) (mContentInfo.centerX + dx), mClipLeft, mClipRight);
                        mContentInfo.centerY = clamp((int) (mContentInfo.centerY + dy), mClipTop, mClipBottom);
                    }
                    mLastX = event.getX();
                    mLastY = event.getY();
                }
                // This is compared with the down point, not the last one, so a slow drag still
                // counts once it has gone past the slop.
                mMoved = mMoved || event.getPointerCount() >= 2
                        || Math.hypot(event.getX() - mDownX, event.getY() - mDownY) > mTouchSlop;
                applyContent();
                return true;
            case MotionEvent.ACTION_UP:
                if (mListener != null) {
                    // The order decides the outcome. A tap edits when editing is on. A drag
                    // deletes only when it ends over the tip view. Anything else, including a tap
                    // with editing off, ends the touch.
                    if (!mMoved && mEditEnable) {
                        mListener.onEdit();
                    } else if (mMoved && mDelEnable && isOverTip(event.getRawX(), event.getRawY())) {
                        mListener.onDelete();
                    } else {
                        mListener.onTouchEnd();
                    }
                }
                return true;
            default:
                // ACTION_CANCEL lands here, so the listener hears nothing of a cancelled gesture.
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mContentInfo == null || !mEditable) {
            return;
        }
        float halfW = mContentInfo.width * mContentInfo.scale / 2;
        float halfH = mContentInfo.height * mContentInfo.scale / 2;
        canvas.save();
        // The frame is rotated about the center by the content's rotation, matching the transform
        // applyContent gives the content view.
        canvas.rotate(mContentInfo.rotation, mContentInfo.centerX, mContentInfo.centerY);
        canvas.drawRect(mContentInfo.centerX - halfW, mContentInfo.centerY - halfH,
                mContentInfo.centerX + halfW, mContentInfo.centerY + halfH, mPaint);
        canvas.restore();
    }

    private void startTurn(float x0, float y0, float x1, float y1) {
        mStartDistance = (float) Math.hypot(x1 - x0, y1 - y0);
        mStartAngle = (float) Math.toDegrees(Math.atan2(y1 - y0, x1 - x0));
        mStartScale = mContentInfo.scale;
        mStartRotation = mContentInfo.rotation;
    }

    private void turn(float x0, float y0, float x1, float y1) {
        // A zero start length, from two points together or a handle down right on the center,
        // would divide by zero, so the turn is skipped.
        if (mStartDistance <= 0) {
            return;
        }
        // Scale follows the ratio of the line lengths, and rotation follows the change of the
        // line's angle. For example, starting at length 100, scale 1 and angle 0, a line of 150 at
        // 30 degrees gives scale 1.5 and rotation plus 30. atan2 angles run from -180 to 180, so a
        // turn across that edge shifts rotation by 360, which looks the same.
        float scale = mStartScale * (float) Math.hypot(x1 - x0, y1 - y0) / mStartDistance;
        mContentInfo.scale = Math.max(mScaleMin, Math.min(mScaleMax, scale));
        float angle = (float) Math.toDegrees(Math.atan2(y1 - y0, x1 - x0));
        mContentInfo.rotation = mStartRotation + angle - mStartAngle;
    }

    private boolean isOnHandle(float x, float y) {
        double radians = Math.toRadians(mContentInfo.rotation);
        float halfW = mContentInfo.width * mContentInfo.scale / 2;
        float halfH = mContentInfo.height * mContentInfo.scale / 2;
        // The corner at (halfW, halfH) from the center, rotated by the content's rotation the same
        // way canvas.rotate turns the drawn frame.
        double hx = mContentInfo.centerX + halfW * Math.cos(radians) - halfH * Math.sin(radians);
        double hy = mContentInfo.centerY + halfW * Math.sin(radians) + halfH * Math.cos(radians);
        return Math.hypot(x - hx, y - hy) <= HANDLE_SIZE;
    }

    private boolean isOverTip(float rawX, float rawY) {
        if (mTipView == null || mTipView.getVisibility() != VISIBLE) {
            return false;
        }
        int[] location = new int[2];
        mTipView.getLocationOnScreen(location);
        Rect rect = new Rect(location[0], location[1], location[0] + mTipView.getWidth(), location[1] + mTipView.getHeight());
        // The test uses the tip view's on-screen bounds.
        return rect.contains((int) rawX, (int) rawY);
    }

    private void applyContent() {
        View content = mContentInfo.contentView;
        if (content != null) {
            // The content view keeps its layout at the base center and only its drawing moves;
            // scale and rotation apply about the content view's pivot.
            content.setTranslationX(mContentInfo.centerX - mBaseCenterX);
            content.setTranslationY(mContentInfo.centerY - mBaseCenterY);
            content.setScaleX(mContentInfo.scale);
            content.setScaleY(mContentInfo.scale);
            content.setRotation(mContentInfo.rotation);
        }
        invalidate();
    }

    private static int clamp(int value, int min, int max) {
        // If min exceeds max, the result is min.
        return Math.max(min, Math.min(max, value));
    }
}
