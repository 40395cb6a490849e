/*
 * Runs a floating control panel over a game stream, with buttons for mute, privacy, returning home
 * and showing or hiding the message list. onTouchEvent records raw touch coordinates so that a tap
 * can be told apart from a drag. onDragEnd stores the panel's screen position. If the panel lands
 * near the left edge, a delayed handler message calls handleFloatPadding, which collapses it into
 * "padding mode" with a slide animation; a tap or a drag calls toNormalMode to restore it.
 * keepPositionInScreen pulls the window back inside the screen using the cached screen size and
 * the height the message area currently needs. onValid must run before any collapse, because it
 * builds the animator and caches the screen size.
 */
package com.taobao.pelrerix_opensdk.widget.game;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtebex.taolive.sdk.model.IHandler;
import com.valtebex.taolive.sdk.model.WeakHandler;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.floatWindow.LiveFloatHelper;
import com.taobao.pelrerix_opensdk.floatWindow.util.FloatUtil;
import com.taobao.pelrerix_opensdk.util.UT;
import com.taobao.pelrerix_opensdk.widget.game.chat.GameFloatMessageTipView;
import com.taobao.pelrerix_opensdk.widget.game.chat.GameFloatMessageView;

import java.util.ArrayList;
import java.util.List;

public class GameFloatView extends BaseFloatView implements View.OnClickListener, IHandler {
    private final View mRootView;
    private final View mLiveLeftMainView;
    private final View mLiveRightMainView;
    private final GameFloatMessageTipView mGameFloatMessageTipView;
    private final View mGotoHomeView;
    private final View mVoiceView;
    private final View mPrivacyView;
    private final View mShowMessageView;
    private final ImageView mShowMessageViewImg;

    private final View mFloatMessageView;
    private GameFloatMessageView mGameFloatMessageView;

    private final ImageView mVoiceIv;
    private final TextView mVoiceTv;

    private final ImageView mPrivacyIv;
    private final TextView mPrivacyTv;

    /**
     * Raw screen coordinates of the last ACTION_DOWN; handleClickEvent also uses them to test
     * whether a tap hit the tip view.
     */
    private float mDownX;
    private float mDownY;
    /**
     * Latest raw coordinates from DOWN or MOVE; on ACTION_UP they are compared with the down point
     * to decide whether the gesture was a tap.
     */
    private float mLastX;
    private float mLastY;
    /**
     * Panel's on-screen position, captured in onDragEnd and adjusted in onConfigurationChanged;
     * keepPositionInScreen measures overflow from it.
     */
    private int mLastPositionX;
    private int mLastPositionY;

    // 自动Padding 模式
    private boolean mIsPaddingMode = false;
    /**
     * Built in initAnimator from onValid, so it stays null until onValid has run.
     */
    private AnimatorSet mPaddingAnimatorSet;
    /**
     * Distance the left button slides off-screen in padding mode (22.5dp).
     */
    private final int mPaddingHideWidth;

    /**
     * True while the message area is visible; it starts expanded and switchMessageView flips it.
     */
    private boolean mIsMsgLayoutExpand = true;
    private final int mNormalWidth;
    /**
     * Height the window needs when the message area is hidden; also the lower clamp for
     * mMsgExpandHeight.
     */
    private final int mMsgInvisibleHeight;
    private final int mToolBarHeight;

    /**
     * Height the window needs when the message area is expanded; the height listener keeps it
     * between mMsgInvisibleHeight and mMsgMaxExpandHeight.
     */
    private int mMsgExpandHeight;
    private final int mMsgMaxExpandHeight;

    /**
     * Left-edge threshold (10dp): a drag that ends at or left of this x schedules auto-collapse.
     */
    private final int mPaddingEdge;
    private int mCurrentScreenWidth;
    private int mCurrentScreenHeight;

    /**
     * Views handed to the float touch handling through getFloatIgnoreTouchViews; the message list
     * is added in the constructor, and the tip view is present only while in padding mode.
     */
    private final List<View> mIgnoreFloatTouchViews = new ArrayList<>();
    /**
     * Handler that delivers delayed messages back to handleMessage through this class's IHandler
     * implementation.
     */
    private final WeakHandler mDelayHandler = new WeakHandler(this);

    public GameFloatView(Context context) {
        super(context);

        mRootView = View.inflate(context, R.layout.game_float_window_layout, null);

        mLiveLeftMainView = mRootView.findViewById(R.id.game_float_left_main_btn);
        mLiveRightMainView = mRootView.findViewById(R.id.game_float_right_view);
        mGameFloatMessageTipView = (GameFloatMessageTipView) mRootView.findViewById(R.id.game_float_message_view_tip);

        mGotoHomeView = mRootView.findViewById(R.id.game_float_goto_home_btn);
        mVoiceView = mRootView.findViewById(R.id.game_float_voice_btn);
        mPrivacyView = mRootView.findViewById(R.id.game_float_privacy_btn);
        mShowMessageView = mRootView.findViewById(R.id.game_float_show_message_btn);
        mShowMessageViewImg = (ImageView) mRootView.findViewById(R.id.game_float_show_message_img);

        mFloatMessageView = mRootView.findViewById(R.id.game_float_message_view);
        mGameFloatMessageView = (GameFloatMessageView) mRootView.findViewById(R.id.game_float_message_view_msg);

        mVoiceIv = (ImageView) mRootView.findViewById(R.id.game_float_voice_iv);
        mVoiceTv = (TextView) mRootView.findViewById(R.id.game_float_voice_tv);
        mPrivacyIv = (ImageView) mRootView.findViewById(R.id.game_float_privacy_iv);
        mPrivacyTv = (TextView) mRootView.findViewById(R.id.game_float_privacy_tv);


        mShowMessageView.setOnClickListener(this);
        mVoiceView.setOnClickListener(this);
        mPrivacyView.setOnClickListener(this);
        mGotoHomeView.setOnClickListener(this);

        mPaddingHideWidth = FloatUtil.dpToPx(mContext, 22.5f);
        mNormalWidth = FloatUtil.dpToPx(mContext, 307);
        mMsgInvisibleHeight = FloatUtil.dpToPx(mContext, 45);
        mToolBarHeight = FloatUtil.dpToPx(mContext, 36);

        mMsgExpandHeight = FloatUtil.dpToPx(mContext, 182);
        mMsgMaxExpandHeight = FloatUtil.dpToPx(mContext, 182);

        mPaddingEdge = FloatUtil.dpToPx(mContext, 10);

        // Example: content 100dp tall gives 36+100 = 136dp, which is inside [45, 182] and kept;
        // 200dp gives 236dp, clamped to 182dp. The listener only resizes while expanded, and it
        // does not move the window in padding mode.
        mGameFloatMessageView.setOnHeightChangedListener(height -> {
            if (mIsMsgLayoutExpand) {
                mMsgExpandHeight = Math.min(mMsgMaxExpandHeight, mToolBarHeight + height);
                mMsgExpandHeight = Math.max(mMsgExpandHeight, mMsgInvisibleHeight);
                if (!mIsPaddingMode) {
                    keepPositionInScreen(mNormalWidth, mMsgExpandHeight);
                }
            }
        });

        mIgnoreFloatTouchViews.add(mGameFloatMessageView);

        // Sets the initial labels and icons from the current mute and privacy state.
        updateButtonStatus();
    }

    /**
     * Syncs both buttons' text and icon with isPrivacyModeOn and isMuteModeOn; it is called at
     * construction, on every show and after each toggle.
     */
    private void updateButtonStatus() {
        if (isPrivacyModeOn()) {
            mPrivacyTv.setText("画面已关");
            mPrivacyIv.setImageResource(R.drawable.ic_privacy_off);
        } else {
            mPrivacyTv.setText("画面已开");
            mPrivacyIv.setImageResource(R.drawable.ic_privacy_on);
        }
        if (isMuteModeOn()) {
            mVoiceTv.setText("麦克风已关");
            mVoiceIv.setImageResource(R.drawable.ic_voice_close);
        } else {
            mVoiceTv.setText("麦克风已开");
            mVoiceIv.setImageResource(R.drawable.ic_voice_open);
        }

    }

    /**
     * 200ms slide of the left button to -mPaddingHideWidth. mIsPaddingMode becomes true only when
     * the animation ends, so a tap during the slide is not handled as a padding-mode tap.
     */
    private void initAnimator() {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mLiveLeftMainView, "translationX", 0f, -mPaddingHideWidth).setDuration(200);
        mPaddingAnimatorSet = new AnimatorSet();
        mPaddingAnimatorSet.playTogether(objectAnimator);
        mPaddingAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mIsPaddingMode = true;
                mLiveLeftMainView.setAlpha(.6f);
            }
        });
    }

    @Override
    public View getFloatView() {
        return mRootView;
    }


    @Override
    public void onShow(@Nullable View anchorView) {
        // The null check is needed because onDismiss clears this field; once it is cleared, later
        // show and hide calls skip the message view.
        if (mGameFloatMessageView != null) {
            mGameFloatMessageView.onResume();
        }
        updateButtonStatus();
    }

    @Override
    public void onHide(@Nullable View anchorView) {
        if (mGameFloatMessageView != null) {
            mGameFloatMessageView.onPause();
        }
    }

    @Override
    public void onDismiss() {
        if (mGameFloatMessageView != null) {
            mGameFloatMessageView.onDestroy();
            mGameFloatMessageView = null;
        }
    }


    /**
     * Recomputes the screen size and builds a new animator set on every call.
     */
    @Override
    public void onValid(@Nullable View anchorView) {
        getScreenSize();
        initAnimator();
    }

    @Override
    public void onTouchEvent(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getRawX();
                mLastY = event.getRawY();

                mDownX = mLastX;
                mDownY = mLastY;
                break;
            case MotionEvent.ACTION_MOVE:
                mLastX = event.getRawX();
                mLastY = event.getRawY();

                break;
            // At this point mLastX/mLastY hold the last MOVE position, or the DOWN position if the
            // finger never moved.
            case MotionEvent.ACTION_UP:
                if (isClickEvent()) {
                    handleClickEvent();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Acts only in padding mode. A tap inside the tip view is left alone; any other tap restores
     * normal mode and then clamps the window to the size the current message state needs.
     */
    private void handleClickEvent() {
        if (mIsPaddingMode) {
            // 如果点击在padding 提示区域，直接 return
            if (FloatUtil.isTouchPointInView(mGameFloatMessageTipView, mDownX, mDownY)) {
                return;
            }
        }
        if (mIsPaddingMode) {
            toNormalMode();
            if (!mIsPaddingMode) {
                if (mIsMsgLayoutExpand) {
                    keepPositionInScreen(mNormalWidth, mMsgExpandHeight);
                } else {
                    keepPositionInScreen(mNormalWidth, mMsgInvisibleHeight);
                }
            }
        }
    }

    private boolean isClickEvent() {
        return FloatUtil.isTapEvent(mRootView.getContext(), mLastX, mLastY, mDownX, mDownY);
    }

    /**
     * Any drag while collapsed restores normal mode first, so the panel is dragged at full size.
     */
    @Override
    public void onDrag(View view, MotionEvent event) {
        if (mIsPaddingMode) {
            toNormalMode();
        }
    }

    /**
     * Reverses handleFloatPadding: it takes the tip view out of the ignore list, resets alpha and
     * translation, shows the right panel, deactivates the tip and cancels any pending
     * auto-collapse.
     */
    private void toNormalMode() {
        // UT
        UT.utCustom("Page_Trace_Anchor_Live", 2101, "game_float_full_show", null, null, null);

        mIgnoreFloatTouchViews.remove(mGameFloatMessageTipView);
        mLiveLeftMainView.setAlpha(1.0f);
        mIsPaddingMode = false;
        mLiveLeftMainView.setTranslationX(0);
        mLiveRightMainView.setVisibility(View.VISIBLE);
        mGameFloatMessageTipView.deActive();

        mDelayHandler.removeMessages(AUTO_PADDING_HANDLER_TYPE);
    }

    @Override
    public void onDragEnd(View view) {
        // Cancels an earlier scheduled collapse, so only the last drag end counts.
        mDelayHandler.removeMessages(AUTO_PADDING_HANDLER_TYPE);
        //拖拽到屏幕边缘自动收起逻辑
        int[] position = new int[2];
        view.getLocationOnScreen(position);
        mLastPositionX = position[0];
        mLastPositionY = position[1];

        // Example: at a density of 3 the threshold is 30px, so a drop at x = 25 schedules a
        // collapse after 200ms; a drop at x = 400 only clamps the window inside the screen.
        if (mLastPositionX <= mPaddingEdge) {
            mDelayHandler.sendMessageDelayed(mDelayHandler.obtainMessage(AUTO_PADDING_HANDLER_TYPE), 200);
        } else {
            if (mIsMsgLayoutExpand) {
                keepPositionInScreen(mNormalWidth, mMsgExpandHeight);
            } else {
                keepPositionInScreen(mNormalWidth, mMsgInvisibleHeight);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        getScreenSize();
        if (mRootView == null) return;

        int width = mRootView.getWidth();
        int height = mRootView.getHeight();
        int x = -1, y = -1;

        if (mLastPositionX != 0) { //位置不在左侧
            //横竖屏切换后，浮层的位置超出屏幕，处理移动浮层
            if (mLastPositionX + width > mCurrentScreenWidth) {
                x = mCurrentScreenWidth - width;
            }
        } else {
            x = 0;
        }

        if (mLastPositionY != 0) {
            if (mLastPositionY + height > mCurrentScreenHeight) {
                // Example: last y 1500, new width 2000 and height 1080 give 1080 × (1500 / 2000) =
                // 810.
                y = (int) (mCurrentScreenHeight * (mLastPositionY * 1.0f / mCurrentScreenWidth));
            }
        } else {
            y = 0;
        }

        // The position is pushed only when at least one coordinate is positive, and the stored
        // position is updated only for the axes that were assigned a value.
        if (x > 0 || y > 0) {
            LiveFloatHelper.updateFloatPosition(x, y);
            if (x >= 0) mLastPositionX = x;
            if (y >= 0) mLastPositionY = y;
        }
    }

    @Nullable
    @Override
    public List<View> getFloatIgnoreTouchViews() {
        return mIgnoreFloatTouchViews;
    }


    /**
     * Caches the screen size that keepPositionInScreen and onConfigurationChanged compare against;
     * it is refreshed in onValid and on configuration changes.
     */
    private void getScreenSize() {
        mCurrentScreenWidth = FloatUtil.getScreenWidth(mContext);
        mCurrentScreenHeight = FloatUtil.getScreenHeight(mContext);
    }

    /**
     * Message code for the delayed auto-collapse; handleMessage ignores every other code.
     */
    private static final int AUTO_PADDING_HANDLER_TYPE = 0x10002;

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == AUTO_PADDING_HANDLER_TYPE) {
            handleFloatPadding();
        }
    }

    /**
     * Collapses to the left edge. It passes x = 0 and y = -1, hides the right panel, activates the
     * tip, adds the tip to the ignore list and starts the slide. mPaddingAnimatorSet must already
     * exist, which requires onValid.
     */
    private void handleFloatPadding() {
        // UT
        UT.utCustom("Page_Trace_Anchor_Live", 2101, "game_float_side_hide", null, null, null);

        LiveFloatHelper.updateFloatPosition(0, -1);
        mLiveRightMainView.setVisibility(View.GONE);
        mGameFloatMessageTipView.active();
        mIgnoreFloatTouchViews.add(mGameFloatMessageTipView);

        mPaddingAnimatorSet.start();
    }

    /**
     * Computes new coordinates only for axes that overflow the screen; a width or height of zero
     * or less skips that axis. Example: screen width 1080, last x 900 and width 921px (307dp at
     * density 3) give 900 + 921 > 1080, so updateX = 159.
     */
    private void keepPositionInScreen(int width, int height) {
        int updateX = -1, updateY = -1;

        if (width > 0) {
            if (mLastPositionX + width > mCurrentScreenWidth) {
                updateX = mCurrentScreenWidth - width;
            }
        }

        if (height > 0) {
            if (mLastPositionY + height > mCurrentScreenHeight) {
                updateY = mCurrentScreenHeight - height;
            }
        }
        // The axis that was not recomputed stays at -1 when it is passed on.
        if (updateX >= 0 || updateY >= 0) {
            LiveFloatHelper.updateFloatPosition(updateX, updateY);
        }

    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.game_float_show_message_btn) {
            switchMessageView();
        } else if (viewId == R.id.game_float_goto_home_btn) {
            UT.utCustom("Page_Trace_Anchor_Live", 2101, "game_float_back_to_home", null, null, null);
            backToRoom();
        } else if (viewId == R.id.game_float_voice_btn) {
            // The labels are refreshed right after each toggle so that they show the new state.
            onMuteModeToggle();
            updateButtonStatus();
        } else if (viewId == R.id.game_float_privacy_btn) {
            onPrivacyModeToggle();
            updateButtonStatus();
        }
    }


    /**
     * Toggles the message area and its arrow icon. It clamps only on expand, and only vertically
     * (width -1), because collapsing makes the window shorter and cannot cause overflow.
     */
    private void switchMessageView() {
        if (mIsMsgLayoutExpand) {
            // UT
            UT.utCustom("Page_Trace_Anchor_Live", 2101, "game_float_comment_hide", null, null, null);

            mFloatMessageView.setVisibility(View.GONE);
        } else {
            // UT
            UT.utCustom("Page_Trace_Anchor_Live", 2101, "game_float_comment_show", null, null, null);


            mFloatMessageView.setVisibility(View.VISIBLE);
        }
        mIsMsgLayoutExpand = !mIsMsgLayoutExpand;
        setShowMessageViewIcon(mIsMsgLayoutExpand);
        if (mIsMsgLayoutExpand) {
            keepPositionInScreen(-1, mMsgExpandHeight);
        }
    }

    /**
     * An up arrow means the message area is currently expanded.
     */
    private void setShowMessageViewIcon(boolean expand) {
        if (expand) {
            mShowMessageViewImg.setImageResource(R.drawable.ic_float_arrow_up);
        } else {
            mShowMessageViewImg.setImageResource(R.drawable.ic_float_arrow_down);
        }
    }

}
