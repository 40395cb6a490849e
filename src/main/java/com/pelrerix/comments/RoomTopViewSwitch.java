/*
 * Shows top banners by alternating two RoomTopView instances stacked in a FrameLayout. updateInfo
 * fills the slot named by mRoomTopViewNext, slides it in from the left while fading the other one
 * out, and then points mRoomTopViewNext at the other slot. Each enter call restarts an 8-second
 * timer on a WeakHandler. When the timer fires, handleMessage calls clear, which fades out both
 * views. A view faded out this way ends GONE with its icons reset, ready for the next message.
 */
package com.pelrerix.comments;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.taobao.pelrerix_common.utils.IHandler;
import com.taobao.pelrerix_common.utils.WeakHandler;

public class RoomTopViewSwitch extends FrameLayout implements IHandler {

    /**
     * The value is in milliseconds: 8000 ms is the 8 s a banner stays before the forced hide.
     */
    private static final int DEFAULT_TOPMESSAGE_SHOW_SEC = 8000;
    /**
     * Message code for the hide timer; removeMessages uses it to cancel a pending hide.
     */
    private static final int MSG_HIDE_TOPVIEW_FORCE = 0x1111;

    private RoomTopView mRoomTopView0;
    private RoomTopView mRoomTopView1;
    private RoomTopView mRoomTopViewNext;
    /**
     * Built with this as the IHandler; handleMessage below reacts to MSG_HIDE_TOPVIEW_FORCE.
     */
    private WeakHandler mHandler = new WeakHandler(this);

    public RoomTopViewSwitch(@NonNull Context context) {
        super(context);
        init();
    }

    private void init() {
        mRoomTopView0 = new RoomTopView(getContext());
        mRoomTopView1 = new RoomTopView(getContext());
        // Both start INVISIBLE, not GONE, so the first enter passes the VISIBLE check and the
        // first fade is not skipped.
        mRoomTopView0.setVisibility(View.INVISIBLE);
        mRoomTopView1.setVisibility(View.INVISIBLE);
        mRoomTopViewNext = mRoomTopView0;
        // mRoomTopViewNext is mRoomTopView0 here, so view 0 is added first and view 1 draws above
        // it.
        addView(mRoomTopViewNext);
        addView(mRoomTopView1);
    }


    public void updateInfo(Drawable drawableBg, Drawable fansLevel, Drawable vipDrawable, String contentIconFont, String content) {
        RoomTopView showTopMessageForUpade;
        // Writes into the view that enters next, so the banner on screen is not changed before
        // it fades out.
        if (mRoomTopViewNext == mRoomTopView1) {
            showTopMessageForUpade = mRoomTopView1;
        } else {
            showTopMessageForUpade = mRoomTopView0;
        }
        // Cancels any slide or fade still running on this view before its content is rewritten.
        showTopMessageForUpade.clearAnimation();

        showTopMessageForUpade.setBackgroundDrawable(drawableBg);
        showTopMessageForUpade.setFansIcon(fansLevel);
        showTopMessageForUpade.setIcon(vipDrawable);
        // Content is always set in white; null content leaves the text empty.
        showTopMessageForUpade.setContentTextView(getResources().getColor(android.R.color.white), content);
        // An empty icon-font string leaves the label in whatever state a reset or an earlier
        // message left it.
        if (!TextUtils.isEmpty(contentIconFont)) {
            showTopMessageForUpade.setIconFontTextView(getResources().getColor(android.R.color.white), contentIconFont);
        }
        // The slot picked above is mRoomTopViewNext, so the switch brings in the written view.
        switchTopMessageForce();
    }

    public void clear() {
        // Fades both; views that are already GONE are skipped by the hide method.
        getTopMessageHideAnimator(mRoomTopView0);
        getTopMessageHideAnimator(mRoomTopView1);
    }

    private void switchTopMessageForce() {
        // Example: on the first call the next slot is view 0. View 1 fades out, since INVISIBLE is
        // not GONE, view 0 enters with type 0, and the next slot becomes view 1. The second call
        // writes into view 1 and reverses the roles.
        if (mRoomTopViewNext.equals(mRoomTopView0)) {
            getTopMessageHideAnimator(mRoomTopView1);
            getTopMessageEnterAnimator(mRoomTopView0, 0);
            mRoomTopViewNext = mRoomTopView1;
        } else {
            getTopMessageHideAnimator(mRoomTopView0);
            getTopMessageEnterAnimator(mRoomTopView1, 1);
            mRoomTopViewNext = mRoomTopView0;
        }
    }


    private void getTopMessageEnterAnimator(final View view, int aniType) {

        if (view == null) {
            return;
        }
        // The timer restarts before the visibility check, so updating a view that is already shown
        // still gets a full 8 s.
        mHandler.removeMessages(MSG_HIDE_TOPVIEW_FORCE);
        mHandler.sendEmptyMessageDelayed(MSG_HIDE_TOPVIEW_FORCE, DEFAULT_TOPMESSAGE_SHOW_SEC);
        // A view that is already visible only has its content changed and is not slid in again.
        if (view.getVisibility() == View.VISIBLE) {
            return;
        }

        float viewWidth = view.getMeasuredWidth();
        // A width of 0 means the view has not been measured yet. The slide is skipped: the view is
        // shown at once and the other slot goes GONE immediately instead of waiting for its 700 ms
        // fade. aniType 0 means view 0 is entering.
        if (viewWidth <= 0) {
            view.setVisibility(View.VISIBLE);
            if (aniType == 0) {
                mRoomTopView1.setVisibility(View.GONE);
            } else {
                mRoomTopView0.setVisibility(View.GONE);
            }
            return;
        }

        // Starts one full width to the left and slides to its place over 1000 ms; for a width of
        // 300 px the start offset is -300.
        TranslateAnimation transAnim = new TranslateAnimation(0 - viewWidth, 0f, 0f, 0f);
        transAnim.setDuration(1000);
        transAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        transAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        view.setVisibility(View.VISIBLE);
        view.startAnimation(transAnim);
    }

    private void getTopMessageHideAnimator(final RoomTopView view) {

        if (view == null) {
            return;
        }
        // GONE views are skipped, while INVISIBLE ones still get the fade.
        if (view.getVisibility() == View.GONE) {
            return;
        }
        AlphaAnimation mAnimator = new AlphaAnimation(1f, 0f);
        mAnimator.setDuration(700);
        mAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mAnimator.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // After the 700 ms fade the view collapses, and reset hides its icons so the next
                // message starts from a blank icon state.
                view.setVisibility(GONE);
                view.reset();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(mAnimator);
    }

    @Override
    public void handleMessage(Message msg) {
        // Only MSG_HIDE_TOPVIEW_FORCE is handled; other codes are ignored.
        switch (msg.what) {
            case MSG_HIDE_TOPVIEW_FORCE:
                clear();
                break;
        }
    }
}
