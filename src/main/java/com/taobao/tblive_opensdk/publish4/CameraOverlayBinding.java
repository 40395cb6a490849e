/*
 * Drives the touch overlay on the camera preview. A short tap is a single-pointer gesture that is
 * not a swipe and ends within 50 px of where it started. When the lock flag is clear, such a tap
 * places a focus frame at the tap and asks the CameraController to focus there. When the flag is
 * set, the tap only re-shows the frame at its saved position. The frame rectangle, the lock flag
 * and the seek bar value are kept in static DetectionConfig fields, so a new instance picks them
 * up again. Timers posted on focusLayout hide the frame after 3 s and clear focusPending after 500
 * ms or on the controller's result; release must be called to drop them and unregister from
 * EventCenter.
 */
package com.taobao.tblive_opensdk.publish4;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.valtebex.core.event.bus.EventCenter;
import com.valtebex.core.event.bus.EventObserver;
import com.taobao.living.camera.CameraController;
import com.taobao.login4android.Login;
import com.taobao.pelrerix_common.utils.SystemUtils;
import com.taobao.tblive_opensdk.R;
import com.taobao.tblive_opensdk.publish4.config.DetectionConfig;
import com.taobao.tblive_opensdk.publish4.widget.VerticalSeekBar;
import com.taobao.pelrerix_opensdk.util.DensityUtils;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.pelrerix_push.business.LiveDataManager;

import java.util.HashMap;
import java.util.Map;

public class CameraOverlayBinding implements View.OnClickListener, View.OnTouchListener, EventObserver, CameraController.ResultCallback {
    private final View touchView;
    private final View focusView;
    private final View focusLayout;
    private final ImageView exposureLockButton;
    private final VerticalSeekBar brightnessSeekBar;

    private CameraController cameraController;
    private final Animation focusAnimation;
    /**
     * When true, a tap re-shows the saved frame instead of refocusing; the value is mirrored into
     * DetectionConfig.enabled and passed to setTorch whenever it is toggled.
     */
    private boolean exposureLocked = false;
    /**
     * Set by showFocusAt and cleared by resetPendingRunnable; while it is true, ACTION_UP ignores
     * taps, so a second tap within about 500 ms of a focus does nothing.
     */
    private boolean focusPending;
    /**
     * True once showFocusAt has laid out the frame in this instance; resetState clears it so that
     * showFocusLayout restores the rectangle saved in DetectionConfig.
     */
    private boolean focusPositioned = false;
    /**
     * Seek bar value, where 50 is the midpoint that every new focus point resets to.
     */
    private int brightness = 50;
    /**
     * Set to true in both the declaration and the constructor, so the lock button is shown and the
     * focus frame is shifted down by 16 dp.
     */
    private boolean useTopOffset = true;
    private boolean ready = true;
    private boolean touchDisabled = false;
    protected DisplayMetrics displayMetrics;
    private Context context;
    private CameraOverlayCallback listener;

    public void setTouchDisabled(boolean disabled) {
        touchDisabled = disabled;
    }

    public interface CameraOverlayCallback {
    }

    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    /**
     * Resources are looked up from rootView, but touches come from touchView, whose size bounds
     * the frame and scales the focus coordinates.
     */
    public CameraOverlayBinding(Activity activity, View touchView, View rootView, CameraController controller) {
        this.cameraController = controller;
        context = activity;
        this.touchView = touchView;
        this.touchView.setOnTouchListener(this);
        focusView = rootView.findViewById(R.id.img_focus);
        focusLayout = rootView.findViewById(R.id.id_camera_focus_layout);
        exposureLockButton = rootView.findViewById(R.id.img_expo_lock);
        brightnessSeekBar = rootView.findViewById(R.id.id_camera_brightness_seekbar);
        focusAnimation = AnimationUtils.loadAnimation(touchView.getContext(), R.anim.live_autofocus);
        exposureLockButton.setOnClickListener(this);

        useTopOffset = true;
        ready = true;
        brightnessSeekBar.setPadding(0, 0, 0, 0);
        brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // This callback also fires for programmatic setProgress calls, so values set by
                // showFocusLayout and onEvent also reach the controller and DetectionConfig.
                String progressMessage = "seekbar progress:" + progress;
                setBrightness(progress);
                brightness = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Swaps to the visible progress drawable while dragging and cancels the pending
                // hide so the frame stays up during the drag; a pending focus's reset is restarted.
                brightnessSeekBar.setProgressDrawable(context.getDrawable(R.drawable.camera_brightness_progress_drawable));
                cancelScheduled();
                if (focusPending) scheduleReset();
                HashMap<String, String> trackMap = new HashMap<>();
                trackMap.put("brightness", String.valueOf(brightness));
                trackMap.put("action", "start");
                UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "mlBrightness", null, LiveDataManager.getInstance().getLiveId(), trackMap);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Restarts the 3 s hide timer when the finger lifts, so the frame disappears 3 s
                // after the drag rather than after it began.
                scheduleHide();
                HashMap<String, String> trackMap = new HashMap<>();
                trackMap.put("brightness", String.valueOf(brightness));
                trackMap.put("action", "finish");
                UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "mlBrightness", null, LiveDataManager.getInstance().getLiveId(), trackMap);
            }
        });
        if (useTopOffset){
            exposureLockButton.setVisibility(View.VISIBLE);
        }else {
            exposureLockButton.setVisibility(View.GONE);
        }

        // Restores the previous lock flag and seek bar value from the static DetectionConfig
        // fields; updateExposureIcon then shows the matching icon.
        exposureLocked = DetectionConfig.enabled;
        brightness = DetectionConfig.frameLimit;
        updateExposureIcon();

        displayMetrics = new DisplayMetrics();
        // Real metrics include the system bars; widthPixels is the denominator of the swipe ratio
        // in onTouch.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
        EventCenter.getInstance().registerObserver(this);
    }

    @Override
    public void onEvent(String s, Object object) {
        // The config event clears the lock and focus state. The brightness event reloads
        // DetectionConfig.frameLimit and pushes it into the seek bar, which in turn calls
        // setBrightness through onProgressChanged.
        if ("gardelix_anchor_camera_onconfig".equals(s)) {
            resetState();
        } else if ("gardelix_anchor_camera_brightness_changed".equals(s)) {
            int brightness = DetectionConfig.frameLimit;
            this.brightness = brightness;
            if (brightnessSeekBar != null)
                brightnessSeekBar.setProgress(brightness);
        }
    }

    @Override
    public String[] observeEvents() {
        return new String[]{
                "gardelix_anchor_camera_onconfig",
                "gardelix_anchor_camera_brightness_changed",
        };
    }

    public CameraController getController() {
        return cameraController;
    }

    public void setController(CameraController controller) {
        this.cameraController = controller;
    }

    /**
     * Forwards the value to the controller's setZoom only when a controller exists, but always
     * stores it in DetectionConfig.frameLimit, so the value persists even with no controller.
     */
    private void setBrightness(int brightness) {
        if (cameraController != null) {
            cameraController.setZoom(brightness);
        }

        DetectionConfig.frameLimit = brightness;
        this.brightness = brightness;
    }

    /**
     * Without a controller this returns before touching anything. Only the in-memory lock flag is
     * cleared; DetectionConfig.enabled keeps its value.
     */
    public void resetState() {
        if (cameraController == null) {
            return;
        }
        exposureLocked = false;
        focusPositioned = false;
        if (focusLayout != null) {
            focusLayout.setVisibility(View.INVISIBLE);
        }
        updateExposureIcon();
    }

    /**
     * Used for taps while locked. If this instance has not yet positioned the frame, it is laid
     * out at the saved rectangle and the seek bar gets its visible drawable and the current value.
     * The lock button is then animated and the hide timer restarted.
     */
    public void showFocusLayout() {
        if (cameraController == null || focusView == null || focusLayout == null) {
            return;
        }

        if (!focusPositioned) {
            // restore the last saved focus frame position
            focusLayout.layout(DetectionConfig.abnormalCount, DetectionConfig.threshold, DetectionConfig.totalDuration, DetectionConfig.threshold2);

            if (brightnessSeekBar != null) {
                brightnessSeekBar.setProgressDrawable(context.getDrawable(R.drawable.camera_brightness_progress_drawable));
                brightnessSeekBar.setProgress(brightness);
            }
        }
        focusLayout.setVisibility(View.VISIBLE);
        exposureLockButton.startAnimation(focusAnimation);
        scheduleHide();
    }

    /**
     * Centres the frame on the tap, moves it down 16 dp, then clamps it inside touchView. Example:
     * with a 1080 px wide view and a 200 px frame, a tap at x=50 gives left -50 and right 150,
     * clamped to 0..200. A tap at x=1050 gives 950..1150, clamped to 880..1080. Vertical clamping
     * runs after the offset, so a frame pushed past the bottom is pulled back up.
     */
    public void showFocusAt(int x, int y) {
        if (cameraController == null || focusView == null || focusLayout == null) {
            return;
        }
        final int viewWidth = touchView.getWidth();
        final int viewHeight = touchView.getHeight();
        focusPending = true;
        int focusLayoutW = focusLayout.getWidth();
        int focusLayoutH = focusLayout.getHeight();
        int focusLeft = x - focusLayoutW / 2;
        int focusTop = y - focusLayoutH / 2;
        int focusRight = x + focusLayoutW / 2;
        int focusBottom = y + focusLayoutH / 2;
        if (useTopOffset){
            focusTop += DensityUtils.dpToPx(SystemUtils.sApplication, 16.0F);
            focusBottom += DensityUtils.dpToPx(SystemUtils.sApplication, 16.0F);
        }
        if (focusLeft < 0){
            focusLeft = 0;
            focusRight = focusLayoutW;
        }
        if (focusRight > viewWidth){
            focusRight = viewWidth;
            focusLeft = viewWidth - focusLayoutW;
        }
        if (focusTop < 0){
            focusTop = 0;
            focusBottom = focusLayoutH;
        }
        if (focusBottom > viewHeight){
            focusBottom = viewHeight;
            focusTop = viewHeight - focusLayoutH;
        }
        // Saves the clamped rectangle so that showFocusLayout can restore it later, including in a
        // new instance.
        DetectionConfig.abnormalCount = focusLeft;
        DetectionConfig.threshold = focusTop;
        DetectionConfig.totalDuration = focusRight;
        DetectionConfig.threshold2 = focusBottom;

        focusPositioned = true;
        focusLayout.layout(focusLeft, focusTop, focusRight, focusBottom);

        // Every new focus point returns the seek bar to 50 and switches to the hidden progress
        // drawable. A "reset" tracking event is sent only when the value was not already 50. The
        // explicit setBrightness(50) also updates the controller and DetectionConfig when the seek
        // bar was already at 50.
        if (brightnessSeekBar != null) {
            if (brightness != 50) {
                HashMap<String, String> trackMap = new HashMap<>();
                trackMap.put("brightness", String.valueOf(brightness));
                trackMap.put("action", "reset");
                UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "mlBrightness", null, LiveDataManager.getInstance().getLiveId(), trackMap);
            }
            brightnessSeekBar.setProgressDrawable(context.getDrawable(R.drawable.camera_brightness_progress_drawable_hide));
            brightnessSeekBar.setProgress(50);
            setBrightness(50);
        }

        focusLayout.setVisibility(View.VISIBLE);
        focusLayout.startAnimation(focusAnimation);
        // The 500 ms reset clears focusPending even if the controller never calls onResult; the 3
        // s hide removes the frame.
        scheduleReset();
        scheduleHide();
    }

    /**
     * Removing before posting keeps at most one copy queued, so repeated calls restart the delay
     * instead of stacking.
     */
    private void scheduleReset() {
        if (focusLayout != null) {
            focusLayout.removeCallbacks(resetPendingRunnable);
            focusLayout.postDelayed(resetPendingRunnable, 500);
        }
    }

    private void scheduleHide() {
        if (focusLayout != null) {
            focusLayout.removeCallbacks(hideFocusRunnable);
            focusLayout.postDelayed(hideFocusRunnable, 3000);
        }
    }

    /**
     * This also drops a queued reset, which is why onStartTrackingTouch reschedules it when a
     * focus is still pending.
     */
    private void cancelScheduled() {
        if (focusLayout != null) {
            focusLayout.removeCallbacks(hideFocusRunnable);
            focusLayout.removeCallbacks(resetPendingRunnable);
        }
    }

    private Runnable hideFocusRunnable = new Runnable() {
        @Override
        public void run() {
            if (focusLayout != null) {
                focusLayout.setVisibility(View.INVISIBLE);
            }
        }
    };

    private Runnable resetPendingRunnable = new Runnable() {
        @Override
        public void run() {
            focusPending = false;
        }
    };

    /**
     * Converts view pixels to fractions of the view size; for example, a tap at (540, 960) on a
     * 1080x1920 view gives (0.5, 0.5). Passing this as the callback lets onResult clear
     * focusPending.
     */
    private void focusAtPoint(float x, float y) {
        if (cameraController == null) {
            return;
        }
        float normX = x / touchView.getWidth();
        float normY = y / touchView.getHeight();
        cameraController.focusAt(normX, normY, 1.0f, this);
    }

    /**
     * Set on a second pointer down and cleared only on ACTION_UP, so a gesture that ever had two
     * fingers never counts as a tap.
     */
    boolean multiTouch = false;
    float pinchDistance = 0;

    VelocityTracker velocityTracker = VelocityTracker.obtain();
    protected boolean swipingLeft = false;
    protected boolean swipingRight = false;
    /**
     * Set once the horizontal travel passes 30% of the screen width; it suppresses the tap on
     * ACTION_UP and is cleared on the next down and on up.
     */
    protected boolean swipeTriggered = false;
    protected float moveSpeed;
    protected float touchDownX;
    protected float touchDownY;
    protected float lastX;
    private float swipeRatio;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // While disabled, events are consumed by returning true without any handling, so the views
        // underneath do not receive them either.
        if (touchDisabled) {
            return true;
        }
        // Masking strips the pointer-index bits so that pointer down and up for any finger match
        // their cases.
        int action = MotionEvent.ACTION_MASK & event.getAction();

        velocityTracker.addMovement(event);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                swipingLeft = false;
                swipingRight = false;
                swipeTriggered = false;
                lastX = touchDownX = event.getX(); //swipe mode
                touchDownY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                //双指放大器
                if (multiTouch) {
                    if (event.getPointerCount() > 1) {
                        pinchDistance = pointerDistance(event);
                    }
                } else {
                    //swipe mode
                    if (listener != null) {
                        velocityTracker.computeCurrentVelocity(1000);
                        moveSpeed = velocityTracker.getXVelocity();
                        //if left to right
                        float dis = event.getX() - touchDownX;
                        float sub = event.getX() - lastX;
                        Log.e("CameraOverlayBinding","distanceX = "+dis);
                        if (Math.abs(sub) > 10) {
                            if (dis > 0) {
                                swipingRight = true;
                                swipingLeft = false;
                                swipeRatio = dis / displayMetrics.widthPixels;
                                if (swipeRatio > 0.3 && !swipeTriggered) {
                                    swipeTriggered = true;
                                }
                            } else { //right to left
                                swipingLeft = true;
                                swipingRight = false;
                                swipeRatio = -dis / displayMetrics.widthPixels;
                                if (swipeRatio > 0.3 && !swipeTriggered) {
                                    swipeTriggered = true;
                                }
                            }
                        }
                    }
                }
                // Updated on every move, so the 10 px test compares consecutive events, not total
                // travel.
                lastX = event.getX();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                multiTouch = true;
                pinchDistance = pointerDistance(event);
                break;
            // A tap needs a single pointer, no pending focus, no triggered swipe, and at most 50
            // px between down and up. When locked, it only re-shows the saved frame; otherwise it
            // places a new frame and refocuses the camera.
            case MotionEvent.ACTION_UP:
                if (!multiTouch) {
                    if (!focusPending) {
                        if (!swipeTriggered) {
                            if (distanceBetween(touchDownX,touchDownY,event.getX(),event.getY()) <= 50) {
                                if (exposureLocked){
                                    showFocusLayout();
                                    Map<String,String> extraInfo = new HashMap<>();
                                    extraInfo.put("anchor_id", Login.getUserId());
                                    extraInfo.put("user_id",Login.getUserId());
                                    UTTracker.sendCustomEvent("Page_live", 2101,"camera_ManualFocus_Locked", "", "",extraInfo);
                                } else {
                                    showFocusAt((int) event.getX(), (int) event.getY());
                                    focusAtPoint(event.getX(), event.getY());
                                    Map<String,String> extraInfo = new HashMap<>();
                                    extraInfo.put("anchor_id", Login.getUserId());
                                    extraInfo.put("user_id",Login.getUserId());
                                    UTTracker.sendCustomEvent("Page_live", 2101,"camera_ManualFocus", "", "",extraInfo);
                                }
                            }
                        }
                    }
                }
                // Cleared after every up so the next gesture starts without multi-touch or swipe
                // state.
                multiTouch = false;
                swipeTriggered = false;
                lastX = event.getX();
                Log.e("CameraOverlayBinding","mMoveSpeed = "+moveSpeed+" ,mLastX ="+lastX);
                break;
        }
        return true;
    }


    /**
     * Euclidean distance; for example, (0,0) to (30,40) is exactly 50, which still counts as a
     * tap.
     */
    private float distanceBetween(float x1, float y1, float x2, float y2){
        float x = x2 - x1;
        float y = y2 - y1;
        float f = (x * x) + (y * y);
        float distance = (float)Math.sqrt(f);
        Log.e("CameraOverlayBinding","distance = "+distance);
        return distance;
    }

    /**
     * Uses pointers 0 and 1 only; callers reach it on pointer down or when the move event has more
     * than one pointer.
     */
    private float pointerDistance(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        float f = (x * x) + (y * y);
        return (float) Math.sqrt(f);
    }

    @Override
    public void onResult(boolean success, CameraController controller) {
        focusLayout.post(resetPendingRunnable);
    }

    @Override
    public void onClick(View view) {
        // Only the exposure lock button registers this listener; any click on it restarts the hide
        // timer before toggling.
        int id = view.getId();
        if (id == R.id.img_expo_lock) {
            scheduleHide();
            toggleExposureLock();
        }
    }

    /**
     * Cancels both timers and unregisters from EventCenter; the touch and click listeners stay
     * attached.
     */
    public void release() {
        cancelScheduled();
        EventCenter.getInstance().unregisterObserver(this);
    }

    /**
     * The flag flips, setTorch is called and the icon is updated only when both the controller and
     * the button exist. DetectionConfig.enabled and the tracking event are written on every call
     * with whatever the flag now holds.
     */
    private void toggleExposureLock() {
        if (cameraController != null && exposureLockButton != null) {
            exposureLocked = !exposureLocked;
            cameraController.setTorch(exposureLocked);

            updateExposureIcon();
        }
        DetectionConfig.enabled = exposureLocked;
        Map<String,String> extraInfo = new HashMap<>();
        extraInfo.put("anchor_id", Login.getUserId());
        extraInfo.put("user_id",Login.getUserId());
        UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, exposureLocked? "cameraExposureLocked" : "cameraExposureUnlocked", "", "",extraInfo);
    }

    private void updateExposureIcon() {
        if (exposureLockButton != null) {
            exposureLockButton.setImageResource(exposureLocked ? R.drawable.ic_camera_expo_lock : R.drawable.ic_camera_expo_unlock);
        }
    }
}
