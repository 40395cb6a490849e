/*
 * Handles touches on the camera preview. A short tap shows an animated focus marker and asks the
 * camera to focus at that point. A one-finger horizontal swipe over 30% of the screen width asks
 * the overlay listener to switch filter left or right. A second finger puts the gesture in pinch
 * mode, which disables both actions. onTouch dispatches each event and forwards it to the
 * listener. The marker is hidden after 500 ms or when onAutoFocus reports, and isFocusing blocks
 * new taps until then.
 */
package com.taobao.pelrerix_opensdk.publish4;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.taobao.living.camera.CameraCompat;
import com.taobao.login4android.Login;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.util.UT;

import java.util.HashMap;
import java.util.Map;

public class CameraManualFocusCompat implements View.OnTouchListener, CameraCompat.AutoFocusCallback {
    /**
     * Values passed to updateFilter: RIGHT when the finger ends right of where it was pressed,
     * LEFT otherwise.
     */
    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    private final View containerView;
    private final View mFocus;
    private final Animation mFocusAnim;
    private CameraCompat camera;
    /**
     * True from the moment the marker is shown until the delayed runnable or onAutoFocus hides it;
     * taps are ignored meanwhile.
     */
    private boolean isFocusing;
    /**
     * When true, onTouch consumes every event without acting on it or forwarding it.
     */
    private boolean mIntercept = false;

    /**
     * Registers itself as rootView's touch listener, so tap coordinates are in rootView space. The
     * real display metrics include the system bars and give the width used for the swipe ratio.
     */
    public CameraManualFocusCompat(Activity activity, View rootView, View bottomView, CameraCompat cam) {
        this.camera = cam;
        this.containerView = rootView;
        this.containerView.setOnTouchListener(this);
        this.mFocus = bottomView.findViewById(R.id.img_focus);
        this.mFocusAnim = AnimationUtils.loadAnimation(rootView.getContext(), R.anim.live_autofocus);

        mDisplayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(mDisplayMetrics);
    }

    public void interceptTouchEvent(boolean intercept) {
        mIntercept = intercept;
    }

    public CameraCompat getCamera() {
        return this.camera;
    }

    public void setCamera(CameraCompat cam) {
        this.camera = cam;
    }

    /**
     * Does nothing without a camera or when auto focus is inactive. Centres the marker on the tap
     * and keeps it inside the container: with a container 1080 wide and a marker 200 wide, a tap
     * at x=50 gives left -50, which is moved to 0..200, and a tap at x=1050 gives right 1150,
     * which is moved to 880..1080.
     */
    public void drawFocusArea(int targetX, int targetY) {
        if (camera == null || camera.isAutoFocusActive() == false) return;
        if (this.mFocus != null) {
            isFocusing = true;
            int limitWidth = this.containerView.getWidth();
            int limitHeight = this.containerView.getHeight();
            int focusWidth = this.mFocus.getWidth();
            int focusHeight = this.mFocus.getHeight();
            int left = targetX - focusWidth / 2;
            int top = targetY - focusHeight / 2;
            int right = targetX + focusWidth / 2;
            int bottom = targetY + focusHeight / 2;
            if (left < 0) {
                left = 0;
                right = focusWidth;
            }
            if (right > limitWidth) {
                left = limitWidth - focusWidth;
                right = limitWidth;
            }
            if (top < 0) {
                top = 0;
                bottom = focusHeight;
            }
            if (bottom > limitHeight) {
                top = limitHeight - focusHeight;
                bottom = limitHeight;
            }
            this.mFocus.layout(left, top, right, bottom);
            mFocus.setVisibility(View.VISIBLE);
            mFocus.startAnimation(this.mFocusAnim);
            // Hides the marker after 500 ms even if onAutoFocus has not reported yet.
            mFocus.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (CameraManualFocusCompat.this.mFocus != null) {
                        CameraManualFocusCompat.this.mFocus.setVisibility(View.INVISIBLE);
                        isFocusing = false;
                    }
                }
            }, 500);
        }
    }

    /**
     * Converts the tap to fractions of the container: a tap at (540, 960) in a 1080x1920 view
     * gives (0.5, 0.5). The result comes back through onAutoFocus.
     */
    private void focusOnTouch(float x, float y) {
        if (this.camera != null && this.camera.isAutoFocusActive()) {
            this.camera.autoFocus(x / containerView.getWidth(), y / containerView.getHeight(), 1f, this);
        }
    }

    protected float mFirstX;
    protected float mFirstY;
    protected float mLastX;
    protected DisplayMetrics mDisplayMetrics;
    protected float mMoveSpeed;

    /**
     * scaleMode stays true from the second finger down until the last finger lifts; oldDist holds
     * the last spacing between the two fingers.
     */
    boolean scaleMode = false;
    float oldDist = 0f;

    VelocityTracker velocityTracker = VelocityTracker.obtain(); // 加速度检测器，用于得到移动的速度
    protected boolean mMoveLeftFlag = false;
    protected boolean mMoveRightFlag = false;
    /**
     * mUpdated records that a filter switch already fired in this gesture; it blocks a second
     * switch and the tap-to-focus on release.
     */
    protected boolean mUpdated = false;

    private float ration;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (mIntercept) {
            return true;
        }
        // The mask strips the pointer-index bits, so a second finger of any index matches
        // ACTION_POINTER_DOWN.
        int action = event.getAction();

        action = action & MotionEvent.ACTION_MASK;

        velocityTracker.addMovement(event);

        if (overlayListener != null) {
            overlayListener.onTouch(event);
        }

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mMoveLeftFlag = false;
                mMoveRightFlag = false;
                mUpdated = false;

                mFirstX = event.getX();
                mFirstY = event.getY();
                mLastX = mFirstX;
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                scaleMode = true;
                oldDist = spacing(event);
                break;

            case MotionEvent.ACTION_UP:
                // Counts as a tap only without pinch, focus in progress or filter switch, and with
                // release within 50 px of the press: a press at (100,100) and release at (130,140)
                // gives exactly 50 and counts.
                if (!scaleMode && !isFocusing && !mUpdated) {
                    if (distance(mFirstX, mFirstY, event.getX(), event.getY()) <= 50) {
                        drawFocusArea((int) event.getX(), (int) event.getY());
                        focusOnTouch(event.getX(), event.getY());
                        Map<String, String> param = new HashMap<>();
                        param.put("anchor_id", Login.getUserId());
                        param.put("user_id", Login.getUserId());
                        UT.utCustom("Page_live", 2101, "camera_ManualFocus", "", "", param);
                    }
                }

                // Reset here because ACTION_UP ends the whole gesture; the next ACTION_DOWN starts
                // clean.
                scaleMode = false;
                mUpdated = false;

                mLastX = event.getX();
                Log.e("CameraOverlayBinding", "mMoveSpeed = " + mMoveSpeed + " ,mLastX =" + mLastX);

                break;
            case MotionEvent.ACTION_MOVE:
                // While pinching, only the finger spacing is tracked and no filter swipe is
                // checked.
                if (scaleMode) {
                    if (event.getPointerCount() > 1) {
                        float newDist = spacing(event);
                        if (newDist > oldDist) {
                        } else if (newDist == oldDist) {
                        } else {
                        }
                        oldDist = newDist;
                    }
                } else {
                    if (overlayListener != null) {
                        // Unit 1000 makes getXVelocity return pixels per second.
                        velocityTracker.computeCurrentVelocity(1000);

                        mMoveSpeed = velocityTracker.getXVelocity();

                        final float distanceX = event.getX() - mFirstX;
                        final float distanceFromLastX = event.getX() - mLastX;

                        Log.e("CameraOverlayBinding", "distanceX = " + distanceX);

                        // Reacts only when the finger moved more than 10 px since the previous
                        // MOVE event (mLastX is updated after every move). The ratio uses the
                        // total distance from the press: with a width of 1080, distanceX 400 gives
                        // 0.37 > 0.3 and fires RIGHT once.
                        if (Math.abs(distanceFromLastX) > 10f) {
                            if (distanceX > 0) {
                                mMoveRightFlag = true;
                                mMoveLeftFlag = false;
                                //mDisplayMetrics.widthPixels 屏幕宽度 distanceX移动距离
                                ration = distanceX / mDisplayMetrics.widthPixels;
                                if (ration > 0.3 && !mUpdated) {
                                    overlayListener.updateFilter(RIGHT);
                                    mUpdated = true;
                                }
                            } else {
                                mMoveLeftFlag = true;
                                mMoveRightFlag = false;
                                ration = (-distanceX) / mDisplayMetrics.widthPixels;
                                if (ration > 0.3 && !mUpdated) {
                                    overlayListener.updateFilter(LEFT);
                                    mUpdated = true;
                                }
                            }
                        }
                    }
                }

                mLastX = event.getX();
                break;
        }
        return true;
    }

    /**
     * Needs at least two pointers; it is called on a second finger down and guarded by
     * getPointerCount in MOVE.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    private float distance(float x1, float y1, float x2, float y2) {
        float x = x2 - x1;
        float y = y2 - y1;
        float distanse = (float) Math.sqrt(x * x + y * y);
        Log.e("CameraOverlayBinding", "distance = " + distanse);
        return distanse;
    }

    @Override
    public void onAutoFocus(boolean success, CameraCompat camera) {
        this.mFocus.post(new Runnable() {
            @Override
            public void run() {
                CameraManualFocusCompat.this.mFocus.setVisibility(View.INVISIBLE);
                isFocusing = false;
            }
        });
    }

    private ICameraOverlayListener overlayListener;

    public void setOverlayListener(ICameraOverlayListener listener) {
        this.overlayListener = listener;
    }

    /**
     * onTouch receives every event that is not intercepted, before it is handled; updateFilter
     * receives LEFT or RIGHT at most once per gesture.
     */
    public interface ICameraOverlayListener {
        void updateFilter(int filterPos);

        void onTouch(MotionEvent event);
    }

}
