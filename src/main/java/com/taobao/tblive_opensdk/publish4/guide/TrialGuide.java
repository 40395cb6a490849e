/*
 * Runs a four-step trial-broadcast guide on the create-live screen and reports whether the current
 * anchor is in a trial broadcast. Guide progress lives in boolean preferences that default to
 * true. Step 1 shows while its own flag is true. Steps 2 to 4 also need the previous step's flag
 * already false, so they can only become eligible in order. Each showGuideStepN adds a full-size
 * GuideView overlay with a fixed id to the root after removing the previous step's overlay, and
 * removeGuideStepN detaches it. The trial state is a persistent DxContainer value whose "type"
 * field setTrialBroadcast writes and the two checks parse with VisibleType.
 */
package com.taobao.tblive_opensdk.publish4.guide;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.taobao.gardelix.framework.mediaplatform.container.dx.DxContainer;
import com.taobao.pelrerix_common.utils.PreferenceUtils;
import com.taobao.tblive_opensdk.R;
import com.taobao.pelrerix_opensdk.publish4.guide.GuideView;
import com.taobao.pelrerix_opensdk.publish4.guide.PublishGuides;
import com.taobao.pelrerix_opensdk.publish4.utils.CommonParamsHelper;
import com.taobao.tblive_opensdk.publish4.VisibleType;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.RequestCallback;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.HashMap;

/**
 * Has only static members; all state is kept through PreferenceUtils and DxContainer, so nothing
 * is held in this class between calls.
 */
public class TrialGuide {

    /**
     * Step progress keys: true, which is also the default when a key is absent, means the step is
     * still pending; false means it was dismissed.
     */
    public static final String KEY_GUIDE_TRIAL_STEP1 = "show_guide_trial_step1";
    public static final String KEY_GUIDE_TRIAL_STEP2 = "show_guide_trial_step2";
    public static final String KEY_GUIDE_TRIAL_STEP3 = "show_guide_trial_step3";
    public static final String KEY_GUIDE_TRIAL_STEP4 = "show_guide_trial_step4";

    /**
     * Written false by dismissTrialEndGuide; from then on isTrialBroadcastActive returns false
     * whatever type is stored.
     */
    public static final String KEY_GUIDE_TRIAL_STEP_END = "show_guide_trial_step_end";

    public static boolean isNewComer() {
        // A single delegate, so GuideTracker's start_type and the broadcast checks here read the
        // same newcomer flag.
        return CommonParamsHelper.isNewComer();
    }

    /**
     * 设置模拟直播
     */
    public static void setTrialBroadcast(Context context) {
        // Writes "trial" into field "type" of the persistent "liveanchor_page_trial_broadcast"
        // value, which isNormalBroadcast and isTrialBroadcastActive read back.
        DxContainer.setPersistentValue(context, "liveanchor_page_trial_broadcast", "type", "trial");
    }

    /**
     * 正常的直播
     */
    public static boolean isNormalBroadcast(Context context) {
        // Non-newcomers get false here and from isTrialBroadcastActive alike, so for them neither
        // normal nor trial is reported.
        if (!isNewComer()) {
            return false;
        }

        // A missing or non-JSON stored value counts as a normal broadcast; for example, a newcomer
        // for whom setTrialBroadcast never ran gets true.
        Object object = DxContainer.getPersistentValue(context, "liveanchor_page_trial_broadcast", "");
        if (object == null || !(object instanceof JSONObject)) {
            return true;
        }

        JSONObject jsonObject = (JSONObject) object;
        if (jsonObject.containsKey("type")) {
            String typeString = jsonObject.getString("type");
            VisibleType type = VisibleType.fromString(typeString);
            // Any parsed type other than VisibleType.TRIAL is treated as normal.
            return type != VisibleType.TRIAL;
        }

        // A JSON value without a "type" field also counts as normal.
        return true;
    }

    /**
     * 试播直播
     */
    public static boolean isTrialBroadcastActive(Context context) {
        if (!isNewComer()) {
            return false;
        }
        // The end flag defaults to true, so a stored trial type stays active until
        // dismissTrialEndGuide writes false.
        if (!PreferenceUtils.getBooleanOrDefault(context, KEY_GUIDE_TRIAL_STEP_END, true)) {
            return false;
        }

        // Mirrors isNormalBroadcast with the opposite defaults: a missing, non-JSON or type-less
        // value means no active trial. Example: a newcomer with the end flag untouched and stored
        // type "trial" gets true, and after dismissTrialEndGuide gets false.
        Object object = DxContainer.getPersistentValue(context, "liveanchor_page_trial_broadcast", "");
        if (object == null || !(object instanceof JSONObject)) {
            return false;
        }

        JSONObject jsonObject = (JSONObject) object;
        if (jsonObject.containsKey("type")) {
            String typeString = jsonObject.getString("type");
            VisibleType type = VisibleType.fromString(typeString);
            return type == VisibleType.TRIAL;
        }

        return false;
    }

    public static void sendTrialCompleteRequest(final Context context) {
        // Builds a login-required call to the trial-complete API with an empty parameter map. Both
        // callbacks are empty, so neither success nor error changes any local state.
        TBRequest request = new TBRequest();
        request.apiName = "mtop.dreamweb.anchor.trial.live.complete";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        request.paramMap = new HashMap<>();
        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {

            }

            @Override
            public void onError(TBResponse response) {

            }
        }, request);
    }

    /**
     * <----------------------------END SHOWING --------------------------------->
     */

    public static void dismissTrialEndGuide(Context context) {
        // Once false, later isTrialBroadcastActive checks return false.
        PreferenceUtils.putBoolean(context, KEY_GUIDE_TRIAL_STEP_END, false);
    }

    /**
     * <----------------------------STEP 1 --------------------------------->
     */

    public static boolean shouldShowGuideStep1(Context context) {
        // True until dismissGuideStep1 runs; step 1 waits on no earlier step.
        return PreferenceUtils.getBooleanOrDefault(context, KEY_GUIDE_TRIAL_STEP1, true);
    }

    public static void dismissGuideStep1(Context context) {
        // Also writes false to "show_new_guide_create_cover", so both preferences are cleared
        // together.
        PreferenceUtils.putBoolean(context, KEY_GUIDE_TRIAL_STEP1, false);
        PreferenceUtils.putBoolean(context, "show_new_guide_create_cover", false);
    }

    /**
     * <----------------------------STEP 2 --------------------------------->
     */

    public static boolean shouldShowGuideStep2(Context context) {
        // Eligible only after step 1 was dismissed. For example, step1=false with step2 unset
        // gives true, while step1 unset gives false whatever step2 holds.
        return !PreferenceUtils.getBooleanOrDefault(context, KEY_GUIDE_TRIAL_STEP1, true)
                && PreferenceUtils.getBooleanOrDefault(context, KEY_GUIDE_TRIAL_STEP2, true);
    }

    public static void dismissGuideStep2(Context context) {
        // Clears the two "show_new_guide_..._setting" preferences together with the step flag.
        PreferenceUtils.putBoolean(context, KEY_GUIDE_TRIAL_STEP2, false);
        PreferenceUtils.putBoolean(context, "show_new_guide_update_setting", false);
        PreferenceUtils.putBoolean(context, "show_new_guide_create_setting", false);
    }

    /**
     * <----------------------------STEP 3 --------------------------------->
     */

    public static boolean shouldShowGuideStep3(Context context) {
        // Needs the step-2 flag false, which only dismissGuideStep2 writes; removeGuideStep2
        // leaves the flag unchanged.
        return !PreferenceUtils.getBooleanOrDefault(context, KEY_GUIDE_TRIAL_STEP2, true)
                && PreferenceUtils.getBooleanOrDefault(context, KEY_GUIDE_TRIAL_STEP3, true);
    }

    public static void dismissGuideStep3(Context context) {
        PreferenceUtils.putBoolean(context, KEY_GUIDE_TRIAL_STEP3, false);
    }

    /**
     * <----------------------------STEP 4 --------------------------------->
     */

    public static boolean shouldShowGuideStep4(Context context) {
        // Needs the step-3 flag false, which removeGuideStep3 writes on an overlay tap or when
        // showGuideStep4 starts.
        return !PreferenceUtils.getBooleanOrDefault(context, KEY_GUIDE_TRIAL_STEP3, true)
                && PreferenceUtils.getBooleanOrDefault(context, KEY_GUIDE_TRIAL_STEP4, true);
    }

    public static void dismissGuideStep4(Context context) {
        PreferenceUtils.putBoolean(context, KEY_GUIDE_TRIAL_STEP4, false);
    }

    /**
     * <----------------------------SHOW --------------------------------->
     */

    public static void showGuideStep1(final View root) {
        // Adds the overlay only while step 1 is pending and the photo picker is VISIBLE; otherwise
        // nothing is added and the flag stays true.
        if (!shouldShowGuideStep1(root.getContext())) {
            return;
        }

        final View photoView = root.findViewById(R.id.iv_choose_photo);
        if (photoView.getVisibility() == View.VISIBLE) {
            // Posting runs the creation on the view's message queue after the current work, so
            // photoView has been laid out when the guide is built around it.
            photoView.post(new Runnable() {
                @Override
                public void run() {
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    GuideView guideView = PublishGuides.TrialGuideFactory.createStep1Guide(photoView);
                    // The fixed id is how removeGuideStep1 finds and detaches this overlay.
                    guideView.setId(R.id.guide_trial_step1);
                    guideView.setOnGuideInterface(new GuideView.OnGuideListener() {
                        @Override
                        public void onGuideClicked() {
                            removeGuideStep1(root);
                        }
                    });
                    ((ViewGroup) root).addView(guideView, layoutParams);

                    GuideTracker.trackUploadCoverShow();
                }
            });
        }
    }

    public static void removeGuideStep1(final View root) {
        // With no overlay present only the preference write happens, so calling this also just
        // marks step 1 done.
        if (root.findViewById(R.id.guide_trial_step1) != null) {
            ((ViewGroup) root).removeView(root.findViewById(R.id.guide_trial_step1));
        }
        dismissGuideStep1(root.getContext());
    }

    public static void showGuideStep2(final View root, final View targetView, final View hiddenView, String url) {
        if (!shouldShowGuideStep2(root.getContext())) {
            return;
        }
        // An empty cover url skips the step and leaves step 1's overlay and flags untouched.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // Starting step 2 detaches step 1's overlay and clears its flag, which is the condition
        // shouldShowGuideStep2 checks on later calls.
        removeGuideStep1(root);

        // The cover is loaded into a view from root's layout that then flies toward targetView, so
        // root must contain guide_step2_move_view.
        final TUrlImageView moveView = (TUrlImageView) root.findViewById(R.id.guide_step2_move_view);
        moveView.asyncSetImageUrl(url);
        moveView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        moveView.setVisibility(View.VISIBLE);

        // After a 1000 ms delay, hiddenView is set GONE and the cover animates toward targetView
        // for 2000 ms.
        targetView.postDelayed(new Runnable() {
            @Override
            public void run() {
                hiddenView.setVisibility(View.GONE);

                int[] moveViewLocation = new int[2];
                moveView.getLocationInWindow(moveViewLocation);
                int[] settingImageViewLocation = new int[2];
                targetView.getLocationInWindow(settingImageViewLocation);

                // Deltas use window coordinates. For example, moveView at (100, 800) and
                // targetView at (500, 300) with height 80 give translationX 400 and translationY
                // 300 - 800 - 40 = -540, while scaling from 1 to 0 shrinks the image away.
                ObjectAnimator translationX = ObjectAnimator.ofFloat(moveView, "translationX", 0, settingImageViewLocation[0] - moveViewLocation[0]);
                ObjectAnimator translationY = ObjectAnimator.ofFloat(moveView, "translationY", 0, settingImageViewLocation[1] - moveViewLocation[1] - targetView.getHeight() / 2);
                ObjectAnimator scaleX = ObjectAnimator.ofFloat(moveView, "scaleX", 1, 0);
                ObjectAnimator scaleY = ObjectAnimator.ofFloat(moveView, "scaleY", 1, 0);

                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(translationX, translationY, scaleX, scaleY);
                animatorSet.setDuration(2000);
                animatorSet.start();
                // The listener is attached just after start(), yet it still gets the end callback
                // because the 2000 ms animation finishes on later frames.
                animatorSet.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(@NonNull Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(@NonNull Animator animation) {
                        // Only after the flight ends is the step-2 overlay built around targetView
                        // and tracked; the moved view stays at scale 0.
                        targetView.post(new Runnable() {
                            @Override
                            public void run() {
                                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                                GuideView guideView = PublishGuides.TrialGuideFactory.createStep2Guide(targetView);
                                guideView.setId(R.id.guide_trial_step2);
                                guideView.setOnGuideInterface(new GuideView.OnGuideListener() {
                                    @Override
                                    public void onGuideClicked() {
                                        removeGuideStep2(root);
                                    }
                                });
                                ((ViewGroup) root).addView(guideView, layoutParams);

                                GuideTracker.trackGuidedSetupShow();
                            }
                        });
                    }

                    @Override
                    public void onAnimationCancel(@NonNull Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(@NonNull Animator animation) {
                    }
                });
            }
        }, 1000);
    }

    public static void removeGuideStep2(final View root) {
        // Only detaches the overlay and leaves KEY_GUIDE_TRIAL_STEP2 unchanged, so step 3 stays
        // ineligible until dismissGuideStep2 is called.
        if (root.findViewById(R.id.guide_trial_step2) != null) {
            ((ViewGroup) root).removeView(root.findViewById(R.id.guide_trial_step2));
        }
    }

    public static void showGuideStep3(final View root, final View first, final View second, String broadcastUrl) {
        if (!shouldShowGuideStep3(root.getContext())) {
            return;
        }
        // broadcastUrl serves only as a gate here: when it is empty, step 3 does not show.
        if (TextUtils.isEmpty(broadcastUrl)) {
            return;
        }

        // Detaching step 2's overlay first keeps a single guide on the root.
        removeGuideStep2(root);

        second.post(new Runnable() {
            @Override
            public void run() {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                // The step-3 guide is built from both first and second; posting on second defers
                // this until second has been laid out.
                GuideView guideView = PublishGuides.TrialGuideFactory.createStep3Guide(first, second);
                guideView.setId(R.id.guide_trial_step3);
                guideView.setOnGuideInterface(new GuideView.OnGuideListener() {
                    @Override
                    public void onGuideClicked() {
                        removeGuideStep3(root);
                    }
                });
                ((ViewGroup) root).addView(guideView, layoutParams);

                GuideTracker.trackPictureSettingsShow();
            }
        });
    }

    public static void removeGuideStep3(final View root) {
        if (root.findViewById(R.id.guide_trial_step3) != null) {
            ((ViewGroup) root).removeView(root.findViewById(R.id.guide_trial_step3));
        }
        // Clearing the step-3 flag here is what makes shouldShowGuideStep4 eligible.
        dismissGuideStep3(root.getContext());
    }

    public static void showGuideStep4(final View root, String broadcastUrl) {
        if (!shouldShowGuideStep4(root.getContext())) {
            return;
        }
        if (TextUtils.isEmpty(broadcastUrl)) {
            return;
        }

        // Detaching step 3's overlay and clearing its flag before step 4 is added.
        removeGuideStep3(root);

        // root must contain tv_start_live, because the step-4 overlay is anchored on it.
        final View startLiveView = root.findViewById(R.id.tv_start_live);
        startLiveView.post(new Runnable() {
            @Override
            public void run() {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                GuideView guideView = PublishGuides.TrialGuideFactory.createStep4Guide(startLiveView);
                guideView.setId(R.id.guide_trial_step4);
                guideView.setOnGuideInterface(new GuideView.OnGuideListener() {
                    @Override
                    public void onGuideClicked() {
                        removeGuideStep4(root);
                    }
                });
                ((ViewGroup) root).addView(guideView, layoutParams);

                GuideTracker.trackCreateLiveShow();
            }
        });
    }

    public static void removeGuideStep4(final View root) {
        if (root.findViewById(R.id.guide_trial_step4) != null) {
            ((ViewGroup) root).removeView(root.findViewById(R.id.guide_trial_step4));
        }
        // After this, the step-4 flag reads false, so shouldShowGuideStep4 returns false on later
        // calls.
        dismissGuideStep4(root.getContext());
    }
}
