/*
 * Handles touches on the camera preview: a short single-finger tap shows a focus marker and asks
 * the camera to autofocus there, a horizontal drag reports at most one swipe per gesture to the
 * gesture listener, and a second finger switches move handling to comparing pinch distances.
 * onTouch keeps per-gesture state (down point, last x, multi-touch and swipe flags) across events
 * from down to up. focusShown blocks further tap focus until onComplete, the autofocus callback,
 * hides the marker on the view's thread. The constructor registers this object as the preview's
 * touch listener.
 */
package com.taobao.taopai.business.record;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.taobao.taopai.business.R;
import com.taobao.taopai.logging.Logger;
import com.taobao.tixel.api.camera.CameraController;

public class CameraOverlayTouchListener
        implements View.OnTouchListener, CameraController.CompletionHandler {

    /**
     * Direction codes passed to OnOverlayGestureListener.onSwipe.
     */
    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    private final View previewView;
    private final CameraController cameraClient;
    private final View focusView;
    private final Animation focusAnimation;
    private OnOverlayGestureListener gestureListener;
    /**
     * True from showFocusAt until onComplete runs; while true, taps do not start another focus.
     */
    private boolean focusShown;
    private boolean touchDisabled = false;
    /**
     * Set when a second pointer goes down and cleared on ACTION_UP; while set, tap focus and swipe
     * detection are skipped.
     */
    boolean multiTouch = false;
    /**
     * Pinch spacing at the previous event, compared with the current spacing to choose which
     * camera call to make.
     */
    float lastPinchDistance = 0;
    // 计算滑动速度
    VelocityTracker velocityTracker = VelocityTracker.obtain();
    /**
     * Filled by getRealMetrics, so swipe progress is measured against the full display width, not
     * the preview's.
     */
    protected DisplayMetrics displayMetrics;
    protected boolean swipingLeft = false;
    protected boolean swipingRight = false;
    protected boolean swipeTriggered = false;
    private float swipeProgress;

    public CameraOverlayTouchListener(
            Activity activity,
            View previewView,
            CameraController cameraClient) {
        this.cameraClient = cameraClient;
        this.previewView = previewView;
        this.previewView.setOnTouchListener(this);

        focusView = previewView.findViewById(R.id.img_focus);

        focusAnimation = AnimationUtils.loadAnimation(previewView.getContext(), R.anim.taopai_recorder_autofocus);

        displayMetrics = new DisplayMetrics();
        Display display = activity.getWindowManager().getDefaultDisplay();
        display.getRealMetrics(displayMetrics);
    }

    public void setTouchDisabled(boolean disabled) {
        this.touchDisabled = disabled;
    }

    public void focusAtCenter() {
        if (!cameraClient.isPreviewing()) {
            return;
        }
        int centerX = previewView.getWidth() / 2;
        int centerY = previewView.getHeight() / 2;
        showFocusAt(centerX, centerY);

        focusAtNormalized(centerX, centerY);
    }

    /**
     * Centres the focus view on (x, y), clamped inside the preview, then shows and animates it.
     * Example: preview 1080 wide, marker 200 wide, tap at x = 50 gives left -50, clamped to left 0
     * and right 200.
     */
    public void showFocusAt(int x, int y) {
        if (!cameraClient.isPreviewing()) {
            return;
        }

        if (null == focusView) {
            return;
        }

        focusShown = true;

        int width = previewView.getWidth();
        int height = previewView.getHeight();

        int focusWidth = focusView.getWidth();
        int focusHeight = focusView.getHeight();

        int halfWidth = focusWidth / 2;
        int left = x - halfWidth;
        int right = x + halfWidth;
        int halfHeight = focusHeight / 2;
        int top = y - halfHeight;
        int bottom = y + halfHeight;

        if (left < 0) {
            left = 0;
            right = focusWidth;
        }

        // The right and bottom checks run after left and top, so they win when the marker is
        // larger than the preview.
        if (right > width) {
            right = width;
            left = width - focusWidth;
        }

        if (top < 0) {
            top = 0;
            bottom = focusHeight;
        }

        if (bottom > height) {
            bottom = height;
            top = height - focusHeight;
        }

        focusView.layout(left, top, right, bottom);
        focusView.setVisibility(View.VISIBLE);
        focusView.startAnimation(focusAnimation);
    }

    /**
     * Converts view pixels to fractions of the preview size; a tap at (540, 960) on a 1080x1920
     * preview becomes (0.5, 0.5). This object receives the completion callback.
     */
    private void focusAtNormalized(float x, float y) {
        if (!cameraClient.isPreviewing()) {
            return;
        }

        float normalizedX = (x / (float) previewView.getWidth());
        float normalizedY = (y / (float) previewView.getHeight());

        cameraClient.autoFocusAt(normalizedX, normalizedY, 1.0f, this);
    }

    public void setGestureListener(OnOverlayGestureListener listener) {
        this.gestureListener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Still returns true so the event is consumed, but no gesture state or velocity is updated
        // while disabled.
        if (touchDisabled) {
            return true;
        }
        // Masking strips the pointer index, so ACTION_POINTER_DOWN matches for any added finger.
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        velocityTracker.addMovement(event);
        // The listener sees every event before gesture handling, including ones that end as taps
        // or swipes.
        if (gestureListener != null) {
            gestureListener.onTouchEvent(event);
        }

        switch (action) {

            // A new gesture clears swipe state; lastX and downX start equal so the first move
            // measures from the touch point.
            case MotionEvent.ACTION_DOWN:
                swipingLeft = false;
                swipingRight = false;
                swipeTriggered = false;
                lastX = downX = event.getX();
                downY = event.getY();

                break;

            case MotionEvent.ACTION_UP:
                // Focuses only if there was no second finger, no marker already showing and no
                // swipe fired, and the finger ended at most 50 px from where it went down.
                if (!multiTouch && !focusShown && !swipeTriggered && distanceBetween(downX, downY, event.getX(), event.getY()) <= 50) {
                    // 单点触作为对焦
                    showFocusAt((int) event.getX(), (int) event.getY());
                    focusAtNormalized(event.getX(), event.getY());
                }

                // Resetting here lets the next gesture start as single-touch.
                multiTouch = false;
                swipeTriggered = false;
                lastX = event.getX();
                Logger.log("CameraOverlayBinding", "mMoveSpeed = " + velocityX + " ,mLastX =" + lastX);
                break;

            case MotionEvent.ACTION_MOVE:
                if (multiTouch) {
                    // A second pointer may have lifted while multiTouch stays set, so the count is
                    // checked before reading pointer 1.
                    if (event.getPointerCount() > 1) {
                        float distance = pinchDistance(event);
                        if (distance > lastPinchDistance) {
                            //放大
                            cameraClient.setRecording(true);
                        } else if (distance < lastPinchDistance) {
                            //缩小
                            cameraClient.setRecording(false);
                        }
                        lastPinchDistance = distance;
                    }
                } else if (gestureListener != null) {
                    // Velocity is in pixels per second and is only logged on ACTION_UP.
                    velocityTracker.computeCurrentVelocity(1000);
                    velocityX = velocityTracker.getXVelocity();
                    float distanceX = event.getX() - downX;
                    float moveDistance = event.getX() - lastX;
                    Logger.log("CameraOverlayBinding", "distanceX = " + distanceX);
                    // Only steps of more than 10 px since the previous event count, so slow drags
                    // never update swipe state.
                    if (Math.abs(moveDistance) > 10) {
                        if (distanceX > 0) {
                            swipingRight = true;
                            swipingLeft = false;
                            // Progress is drag distance over display width: on a 1080 px display,
                            // dragging 400 px right gives about 0.37, which passes 0.3 and fires
                            // onSwipe(RIGHT) once; swipeTriggered blocks repeats until the next
                            // down.
                            swipeProgress = distanceX / (float) displayMetrics.widthPixels;
                            if (swipeProgress > 0.3 && !swipeTriggered) {
                                gestureListener.onSwipe(RIGHT);
                                swipeTriggered = true;
                            }
                        } else {
                            swipingLeft = true;
                            swipingRight = false;
                            swipeProgress = -distanceX / (float) displayMetrics.widthPixels;
                            if (swipeProgress > 0.3 && !swipeTriggered) {
                                gestureListener.onSwipe(LEFT);
                                swipeTriggered = true;
                            }
                        }
                    }
                }
                // Updated on every move, multi-touch ones included, so moveDistance is always the
                // step from the previous event.
                lastX = event.getX();
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                multiTouch = true;
                // The spacing when the second finger lands becomes the pinch baseline.
                lastPinchDistance = pinchDistance(event);
                break;

            default:
                break;
        }
        return true;
    }

    protected float downX;
    protected float downY;
    protected float lastX;
    protected float velocityX;

    /**
     * Reads only the first two pointers; both call paths have at least two.
     */
    private float pinchDistance(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    private float distanceBetween(float x1, float y1, float x2, float y2) {
        float x = x2 - x1;
        float y = y2 - y1;
        float distance = (float) Math.sqrt(x * x + y * y);
        Logger.log("CameraOverlayBinding", "distance = " + distance);
        return distance;
    }

    public interface OnOverlayGestureListener {

        void onSwipe(int direction);

        void onTouchEvent(MotionEvent event);
    }

    @Override
    public void onComplete(boolean success, CameraController camera) {
        if (null == focusView) {
            return;
        }
        // Posted to the focus view so the hide runs on its UI thread whatever thread completes the
        // focus; success is ignored, so the marker also hides after a failed focus.
        focusView.post(new Runnable() {
            @Override
            public void run() {
                focusView.setVisibility(View.INVISIBLE);
                focusShown = false;
            }
        });
    }
}
