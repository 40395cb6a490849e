/*
 * Provides a pinch-to-zoom gesture layer and a tap-to-select zoom bar for the live camera preview.
 * onCreateView inflates the layout, wires four level buttons, each with an inactive and an active
 * variant, attaches a ScaleGestureDetector to the gesture view and registers with EventCenter;
 * onDestroy unregisters. Pinches and taps both go through applyZoom, which clamps the target to
 * the current range, sends it to the push instance, stores it and redraws the buttons. The range
 * and ratio are reloaded from the camera when a pinch starts and on the preview-start and
 * show-control events, and the bar hides itself a fixed delay after interaction ends.
 */
package com.taobao.pelrerix_opensdk.widget.camerazoom;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Range;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieCompositionFactory;
import com.valtebex.core.event.bus.EventCenter;
import com.valtebex.core.event.bus.EventObserver;
import com.taobao.gardelix.framework.components.BaseComponent2;
import com.taobao.login4android.Login;
import com.taobao.pelrerix_common.utils.PreferenceUtils;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.tblive_opensdk.common.LivePushControl;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.pelrerix_push.business.LiveDataManager;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class CameraZoomWidget extends BaseComponent2 implements View.OnClickListener, EventObserver {

    /**
     * Supplies the push instance that reads and sets the camera zoom; while it or its instance is
     * null, zoom requests are ignored.
     */
    private LivePushControl liveContext;
    private View gestureView;
    private ScaleGestureDetector scaleDetector;
    /**
     * Receives touches that are not part of a pinch; if null, those touches are consumed and
     * dropped.
     */
    private View touchTarget;
    private LottieAnimationView zoomTipView;
    private View zoomControlView;

    /**
     * For each level only one of the inactive button, which shows a fixed label, and the active
     * button, which shows the live ratio, is made visible. Level 0 stands for minZoom and only
     * appears when the camera can go below 1x.
     */
    private View zoomLevel0Button;
    private View zoomLevel0ActiveButton;
    private View zoomLevel1Button;
    private View zoomLevel1ActiveButton;
    private View zoomLevel2Button;
    private View zoomLevel2ActiveButton;
    private View zoomLevel3Button;
    private View zoomLevel3ActiveButton;
    private TextView zoomLevel0Text;
    private TextView zoomLevel0ActiveText;
    private TextView zoomLevel1Text;
    private TextView zoomLevel1ActiveText;
    private TextView zoomLevel2Text;
    private TextView zoomLevel2ActiveText;
    private TextView zoomLevel3Text;
    private TextView zoomLevel3ActiveText;

    /**
     * These defaults hold until refreshCameraCharacteristics reads real values from the camera.
     */
    private float currentZoom = 1.0f;
    private float minZoom = 1.0f;
    private float maxZoom = 3.0f;
    /**
     * Upper cap applied to whatever maximum the camera reports.
     */
    private final float defaultMaxZoom = 5.0f;
    private final long hideDelayMillis = 5000;
    /**
     * When false, the gesture view returns false for every touch and the detector sees nothing.
     */
    private boolean touchEnabled = true;

    public CameraZoomWidget(Context context, LivePushControl liveContext) {
        super(context);
        this.liveContext = liveContext;
    }

    public void setTouchTarget(View touchTarget) {
        this.touchTarget = touchTarget;
    }

    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    /**
     * Does nothing before onCreateView has inflated mContainer.
     */
    public void hideContainer() {
        if (mContainer != null) {
            mContainer.setVisibility(View.GONE);
        }
    }

    public void showContainer() {
        if (mContainer != null) {
            mContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreateView(ViewStub viewStub) {
        // With a null stub nothing is inflated, so no listener, detector or event registration is
        // set up.
        if (viewStub != null) {
            viewStub.setLayoutResource(R.layout.kb_live_camera_zoom_frame);
            mContainer = viewStub.inflate();
            gestureView = mContainer.findViewById(R.id.id_camera_zoom_gesture);
            zoomTipView = mContainer.findViewById(R.id.id_camera_zoom_tip_lottie);
            showZoomTipIfNeeded();
            zoomControlView = mContainer.findViewById(R.id.id_camera_zoom_control_view);
            zoomLevel0Button = mContainer.findViewById(R.id.id_camera_zoom_control_level0);
            zoomLevel0ActiveButton = mContainer.findViewById(R.id.id_camera_zoom_control_level0_active);
            zoomLevel1Button = mContainer.findViewById(R.id.id_camera_zoom_control_level1);
            zoomLevel1ActiveButton = mContainer.findViewById(R.id.id_camera_zoom_control_level1_active);
            zoomLevel2Button = mContainer.findViewById(R.id.id_camera_zoom_control_level2);
            zoomLevel2ActiveButton = mContainer.findViewById(R.id.id_camera_zoom_control_level2_active);
            zoomLevel3Button = mContainer.findViewById(R.id.id_camera_zoom_control_level3);
            zoomLevel3ActiveButton = mContainer.findViewById(R.id.id_camera_zoom_control_level3_active);
            // Both variants of a level go to onClick, which treats them the same.
            zoomLevel0Button.setOnClickListener(this);
            zoomLevel0ActiveButton.setOnClickListener(this);
            zoomLevel1Button.setOnClickListener(this);
            zoomLevel1ActiveButton.setOnClickListener(this);
            zoomLevel2Button.setOnClickListener(this);
            zoomLevel2ActiveButton.setOnClickListener(this);
            zoomLevel3Button.setOnClickListener(this);
            zoomLevel3ActiveButton.setOnClickListener(this);
            zoomLevel0Text = mContainer.findViewById(R.id.id_camera_zoom_control_level0_text);
            zoomLevel0ActiveText = mContainer.findViewById(R.id.id_camera_zoom_control_level0_active_text);
            zoomLevel1Text = mContainer.findViewById(R.id.id_camera_zoom_control_level1_text);
            zoomLevel1ActiveText = mContainer.findViewById(R.id.id_camera_zoom_control_level1_active_text);
            zoomLevel2Text = mContainer.findViewById(R.id.id_camera_zoom_control_level2_text);
            zoomLevel2ActiveText = mContainer.findViewById(R.id.id_camera_zoom_control_level2_active_text);
            zoomLevel3Text = mContainer.findViewById(R.id.id_camera_zoom_control_level3_text);
            zoomLevel3ActiveText = mContainer.findViewById(R.id.id_camera_zoom_control_level3_active_text);
            scaleDetector = new ScaleGestureDetector(mContext, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScaleBegin(@NonNull ScaleGestureDetector detector) {
                    String str = "onScaleBegin:" + detector.getScaleFactor();
                    // Stops any pending hide so the bar stays up during the pinch, and reloads the
                    // range and current ratio so the first onScale multiplies from the camera's
                    // real zoom.
                    cancelHideControl();
                    refreshCameraCharacteristics();
                    refreshZoomControlUi();
                    hideZoomTip();
                    return true;
                }

                @Override
                public void onScaleEnd(@NonNull ScaleGestureDetector detector) {
                    String str = "onScaleEnd:" + detector.getScaleFactor();
                    // Restarts the hide countdown and reports the ratio the pinch ended on.
                    scheduleHideControl();
                    Map<String, String> args = new HashMap<>();
                    args.put("videoZoom", "" + currentZoom);
                    UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101,
                            "cameraVideoZoomPinchEnded",
                            "", LiveDataManager.getInstance().getLiveId(), args);
                }

                @Override
                public boolean onScale(@NonNull ScaleGestureDetector detector) {
                    String str = "onScale:" + detector.getScaleFactor();
                    float factor = detector.getScaleFactor();
                    // The scale factor is relative to the previous event, so the result compounds.
                    // For example, 1.5 with a factor of 1.1 gives 1.65, and applyZoom then clamps
                    // it.
                    float target = currentZoom * factor;
                    applyZoom(target);
                    return true;
                }
            });
            gestureView.setOnTouchListener(this::onGestureTouch);
            EventCenter.getInstance().register(this);
        }
    }

    /**
     * Every event goes to the detector first. Returning true claims the whole touch stream for the
     * gesture view, even for events that are also forwarded.
     */
    private boolean onGestureTouch(View v, MotionEvent event) {
        if (!touchEnabled) {
            return false;
        }
        scaleDetector.onTouchEvent(event);
        // 非缩放手势时将事件转发给下层视图
        if (!scaleDetector.isInProgress()) {
            if (touchTarget != null) {
                touchTarget.dispatchTouchEvent(event);
            }
        }
        return true;
    }

    /**
     * The shown flag is stored per user id and written as soon as the animation starts, so the
     * hint plays once per user in that preference store, even if a pinch hides it early.
     */
    private void showZoomTipIfNeeded() {
        if (!PreferenceUtils.getBooleanOrDefault(mContext, "camera_zoom_tip_" + Login.getUserId(), false)) {
            if (zoomTipView != null) {
                LottieCompositionFactory.fromUrl(mContext, "https://assets.example/ani-assets/65d5af7d98cfa11759daa71f871452d1/0.0.1/lottie.json").addListener(zoomTipView::setComposition);
                zoomTipView.playAnimation();
                zoomTipView.setVisibility(View.VISIBLE);
                // Hides the hint after 5000 ms; a pinch start also hides it through hideZoomTip.
                zoomTipView.postDelayed(hideTipTask, 5000);
                PreferenceUtils.putBoolean(mContext, "camera_zoom_tip_" + Login.getUserId(), true);
            }
        }
    }

    private Runnable hideTipTask = new Runnable() {
        @Override
        public void run() {
            hideZoomTip();
        }
    };

    private void hideZoomTip() {
        if (zoomTipView != null) {
            zoomTipView.cancelAnimation();
            zoomTipView.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing when the zoom flag is off or there is no push instance. For example, a target
     * of 4.2 with range 0.6–3.0 becomes 3.0. It shows the bar but does not start the hide timer;
     * onScaleEnd and onClick do that.
     */
    private void applyZoom(float target) {
        if (!LiveDataManager.getInstance().isEnableCameraZoom()) {
            return;
        }
        if (liveContext != null && liveContext.getLivePushInstance() != null) {
            target = Math.max(minZoom, Math.min(maxZoom, target));
            String str = "setCameraZoomRatio:" + target;
            liveContext.getLivePushInstance().setCameraZoomRadio(target);
            currentZoom = target;
            refreshZoomControlUi();
            showZoomControl();
        }
    }

    /**
     * Called after the click's applyZoom, so it records the resulting ratio, or the unchanged one
     * if applyZoom returned early.
     */
    private void trackZoomClicked() {
        Map<String, String> args = new HashMap<>();
        args.put("videoZoom", "" + currentZoom);
        UTTracker.sendCustomEventWithLive("Page_Trace_Anchor_Live", 2101,
                "cameraVideoZoomClicked", args);
    }

    private void showZoomControl() {
        if (zoomControlView != null) {
            zoomControlView.setVisibility(View.VISIBLE);
        }
    }

    private void cancelHideControl() {
        if (zoomControlView != null) {
            zoomControlView.removeCallbacks(hideControlTask);
        }
    }

    /**
     * Removing the task before posting keeps a single pending hide, so each interaction restarts
     * the full 5000 ms countdown.
     */
    private void scheduleHideControl() {
        if (zoomControlView != null) {
            zoomControlView.removeCallbacks(hideControlTask);
            zoomControlView.postDelayed(hideControlTask, hideDelayMillis);
        }
    }

    private void hideZoomControl() {
        if (zoomControlView != null) {
            zoomControlView.setVisibility(View.GONE);
        }
    }

    private Runnable hideControlTask = new Runnable() {
        @Override
        public void run() {
            hideZoomControl();
        }
    };

    /**
     * The level is the integer part of currentZoom, capped at 3: 0.6 gives 0, 1.8 gives 1, 2.5
     * gives 2, and 4.7 gives 3.
     */
    private void refreshZoomControlUi() {
        int level;
        if (currentZoom > 3.0f) {
            level = 3;
        } else {
            level = (int) currentZoom;
        }

        // Floors to one decimal, and the pattern drops a trailing zero: 1.87 becomes 18.7, floored
        // to 18, then 1.8 and "1.8x"; 2.0 gives "2x".
        String ratioText2 = new DecimalFormat("0.#").format((float) Math.floor(currentZoom * 10) / 10) + "x";

        // The inactive level-0 label shows minZoom itself, for example "0.6".
        if (minZoom < 1.0f) {
            if (level == 0) {
                zoomLevel0ActiveButton.setVisibility(View.VISIBLE);
                zoomLevel0ActiveText.setText(ratioText2);
                zoomLevel0Button.setVisibility(View.GONE);
            } else {
                zoomLevel0ActiveButton.setVisibility(View.GONE);
                zoomLevel0Button.setVisibility(View.VISIBLE);
                zoomLevel0Text.setText(new DecimalFormat("0.#").format(minZoom));
            }
        } else {
            zoomLevel0ActiveButton.setVisibility(View.GONE);
            zoomLevel0Button.setVisibility(View.GONE);
        }

        // Level 1 is always visible in one of its two variants.
        if (level == 1) {
            zoomLevel1ActiveButton.setVisibility(View.VISIBLE);
            zoomLevel1ActiveText.setText(ratioText2);
            zoomLevel1Button.setVisibility(View.GONE);
        } else {
            zoomLevel1ActiveButton.setVisibility(View.GONE);
            zoomLevel1Button.setVisibility(View.VISIBLE);
            zoomLevel1Text.setText("1");
        }

        // Levels 2 and 3 appear only when maxZoom reaches them. With maxZoom 2.5 a clamped ratio
        // stays below 3, so level 3 is never chosen and both its buttons are hidden.
        if (maxZoom >= 2.0f) {
            if (level == 2) {
                zoomLevel2ActiveButton.setVisibility(View.VISIBLE);
                zoomLevel2ActiveText.setText(ratioText2);
                zoomLevel2Button.setVisibility(View.GONE);
            } else {
                zoomLevel2ActiveButton.setVisibility(View.GONE);
                zoomLevel2Button.setVisibility(View.VISIBLE);
                zoomLevel2Text.setText("2");
            }
        } else {
            zoomLevel2ActiveButton.setVisibility(View.GONE);
            zoomLevel2Button.setVisibility(View.GONE);
        }

        if (maxZoom >= 3.0f) {
            if (level == 3) {
                zoomLevel3ActiveButton.setVisibility(View.VISIBLE);
                zoomLevel3ActiveText.setText(ratioText2);
                zoomLevel3Button.setVisibility(View.GONE);
            } else {
                zoomLevel3ActiveButton.setVisibility(View.GONE);
                zoomLevel3Button.setVisibility(View.VISIBLE);
                zoomLevel3Text.setText("3");
            }
        } else {
            zoomLevel3ActiveButton.setVisibility(View.GONE);
            zoomLevel3Button.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the range and current ratio from the push instance, keeping the previous values when
     * there is none.
     */
    private void refreshCameraCharacteristics() {
        if (liveContext != null && liveContext.getLivePushInstance() != null) {
            Range<Float> range = liveContext.getLivePushInstance().getCameraZoomRange();
            minZoom = range.getLower();
            maxZoom = range.getUpper();
            currentZoom = liveContext.getLivePushInstance().getCurrentCameraZoomRadio();
        }
        String str = "refreshCameraChara:" + minZoom + "~" + maxZoom + ":" + currentZoom;
        // The cap is applied after currentZoom is read and does not re-clamp it. For example, a
        // camera range of 0.5–10 becomes 0.5–5 here.
        if (maxZoom > defaultMaxZoom) {
            maxZoom = defaultMaxZoom;
        }
    }

    /**
     * While the zoom flag is off, all three events are ignored. Preview start refreshes the
     * buttons without showing the bar. Show-control needs a push instance, then shows the bar and
     * starts the hide timer. Hide-control hides the bar at once and leaves any pending hide task
     * posted.
     */
    @Override
    public void onEvent(String event, Object data) {
        if (!LiveDataManager.getInstance().isEnableCameraZoom()) {
            return;
        }
        if ("gardelix_anchor_camera_preview_start".equals(event)) {
            refreshCameraCharacteristics();
            refreshZoomControlUi();
        } else if ("gardelix_anchor_camera_show_zoom_control".equals(event)) {
            if (liveContext != null && liveContext.getLivePushInstance() != null) {
                refreshCameraCharacteristics();
                refreshZoomControlUi();
                showZoomControl();
                scheduleHideControl();
            }
        } else if ("gardelix_anchor_camera_hide_zoom_control".equals(event)) {
            hideZoomControl();
        }
    }

    @Override
    public String[] observeEvents() {
        return new String[]{"gardelix_anchor_camera_preview_start", "gardelix_anchor_camera_show_zoom_control", "gardelix_anchor_camera_hide_zoom_control"};
    }

    /**
     * Unregistering stops events arriving after destroy, and cancelling the hide task keeps it
     * from running later.
     */
    @Override
    public void onDestroy() {
        EventCenter.getInstance().unregister(this);
        cancelHideControl();
    }

    /**
     * Level 0 jumps to minZoom and the others to the fixed ratios 1, 2 and 3, each clamped by
     * applyZoom. The click is tracked whenever the tapped id matches no level, too.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.id_camera_zoom_control_level0 || v.getId() == R.id.id_camera_zoom_control_level0_active) {
            applyZoom(minZoom);
            scheduleHideControl();
        } else if (v.getId() == R.id.id_camera_zoom_control_level1 || v.getId() == R.id.id_camera_zoom_control_level1_active) {
            applyZoom(1);
            scheduleHideControl();
        } else if (v.getId() == R.id.id_camera_zoom_control_level2 || v.getId() == R.id.id_camera_zoom_control_level2_active) {
            applyZoom(2);
            scheduleHideControl();
        } else if (v.getId() == R.id.id_camera_zoom_control_level3 || v.getId() == R.id.id_camera_zoom_control_level3_active) {
            applyZoom(3);
            scheduleHideControl();
        }
        trackZoomClicked();
    }
}
