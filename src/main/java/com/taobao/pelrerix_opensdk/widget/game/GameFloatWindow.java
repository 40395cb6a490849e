/*
 * Builds the floating game-live control panel: a left main button, a right panel with home,
 * microphone, picture and comment buttons, and a comment list whose content height drives the
 * window height. After a drag ends within edgeThreshold of the left edge, a delayed handler
 * message snaps the window to x 0, hides the right panel and slides the main button left; a tap or
 * a drag brings it back. Window moves go through moveWindow, which shifts the window only when its
 * full width or chosen height would overflow the screen, using the position recorded at the last
 * drag end. Microphone and picture labels are read from the live session through the base class on
 * construction, on resume and after each toggle.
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

import com.valtebex.taolive.sdk.model.MessageHandler;
import com.valtebex.taolive.sdk.model.MessageSubscriber;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.floatWindow.LiveFloat;
import com.taobao.tblive_opensdk.floatWindow.util.ScreenUtils;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.pelrerix_opensdk.widget.game.chat.GameFloatMessageTipView;
import com.taobao.pelrerix_opensdk.widget.game.chat.GameFloatMessageView;

import java.util.ArrayList;
import java.util.List;

public class GameFloatWindow extends GameFloatWindowBase implements View.OnClickListener, MessageSubscriber {
    private final View rootView;
    private final View leftMainButton;
    private final View rightView;
    private final GameFloatMessageTipView tipView;
    private final View gotoHomeButton;
    private final View voiceButton;
    private final View privacyButton;
    private final ImageView voiceImage;
    private final ImageView privacyImage;
    private final TextView voiceText;
    private final TextView privacyText;
    private final View showMessageButton;
    private final View messageView;
    private final ImageView showMessageImage;
    private GameFloatMessageView messageMsgView;
    /**
     * Views returned by getTouchableViews. The list starts with the comment list; tipView is added
     * while the window is side-hidden and removed in showFull.
     */
    private final List<View> floatViews = new ArrayList<>();
    /**
     * Becomes true only when the hide animation ends, not when hideToSide starts, and becomes
     * false again in showFull. It decides whether a tap or a drag expands the window.
     */
    private boolean sideHidden = false;
    /**
     * Tracks whether the comment list is shown. It picks currentHeight as the window height, or
     * the collapsed minWidth when the list is hidden.
     */
    private boolean commentVisible = true;
    private int screenWidth;
    private int screenHeight;
    private AnimatorSet hideAnimator;
    /**
     * Delivers the delayed side-hide message back to handleMessage on this object.
     */
    private final MessageHandler handler = new MessageHandler(this);

    private final int hideOffset;
    /**
     * Window width in pixels, used to check whether the panel overflows the right screen edge.
     */
    private final int fullWidth;
    /**
     * Last window height computed with comments shown, kept within minWidth..maxHeight by
     * updateHeight. It starts at maxHeight.
     */
    private int currentHeight;
    private final int minHeight;
    private final int maxHeight;
    /**
     * Also serves as the smallest window height and as the height while comments are hidden.
     */
    private final int minWidth;
    /**
     * Latest raw touch point from ACTION_DOWN or ACTION_MOVE. ACTION_UP does not update it, so the
     * tap test uses the last move position.
     */
    private float touchX;
    private float touchY;
    /**
     * Raw point of the last ACTION_DOWN. It is used for the tap test and to check whether the
     * press began on tipView.
     */
    private float downX;
    private float downY;
    /**
     * On-screen position captured at the last drag end and adjusted on rotation. moveWindow clamps
     * against it, and it is 0 until a drag ends.
     */
    private int windowX;
    private int windowY;

    /**
     * Adds minHeight to the list's content height, caps the sum at maxHeight and floors it at
     * minWidth. For example, with minHeight 72, maxHeight 364 and minWidth 90, content 100 gives
     * 172, content 400 gives 364 and content 0 gives 90. While comments are hidden the new height
     * is dropped. While side-hidden it is stored, but the window is not moved.
     */
    private void updateHeight(int contentHeight) {
        if (commentVisible) {
            currentHeight = Math.min(maxHeight, contentHeight + minHeight);
            currentHeight = Math.max(currentHeight, minWidth);
            if (!sideHidden) {
                moveWindow(fullWidth, currentHeight);
            }
        }
    }

    /**
     * Reads privacy and mute from the live session through the base class. With no session both
     * read as off, so the open-state labels show.
     */
    private void refreshPrivacyAndVoiceState() {
        if (isPrivacyOn()) {
            privacyText.setText("画面已关");
            privacyImage.setImageResource(R.drawable.ic_privacy_off);
        } else {
            privacyText.setText("画面已开");
            privacyImage.setImageResource(R.drawable.ic_privacy_on);
        }
        if (isMuteOn()) {
            voiceText.setText("麦克风已关");
            voiceImage.setImageResource(R.drawable.ic_voice_close);
        } else {
            voiceText.setText("麦克风已开");
            voiceImage.setImageResource(R.drawable.ic_voice_open);
        }
    }


    public GameFloatWindow(Context context) {
        super(context);
        // Inflated without a parent; getView returns this root.
        rootView = View.inflate(context, R.layout.game_float_window_layout, null);
        leftMainButton = rootView.findViewById(R.id.game_float_left_main_btn);
        rightView = rootView.findViewById(R.id.game_float_right_view);
        tipView = rootView.findViewById(R.id.game_float_message_view_tip);
        gotoHomeButton = rootView.findViewById(R.id.game_float_goto_home_btn);
        voiceButton = rootView.findViewById(R.id.game_float_voice_btn);
        privacyButton = rootView.findViewById(R.id.game_float_privacy_btn);
        showMessageButton = rootView.findViewById(R.id.game_float_show_message_btn);
        showMessageImage = rootView.findViewById(R.id.game_float_show_message_img);
        messageView = rootView.findViewById(R.id.game_float_message_view);
        messageMsgView = rootView.findViewById(R.id.game_float_message_view_msg);
        voiceImage = rootView.findViewById(R.id.game_float_voice_iv);
        voiceText = rootView.findViewById(R.id.game_float_voice_tv);
        privacyImage = rootView.findViewById(R.id.game_float_privacy_iv);
        privacyText = rootView.findViewById(R.id.game_float_privacy_tv);
        // The left main button gets no click listener here; a tap on the collapsed window is
        // handled by onTouch and handleRelease instead.
        showMessageButton.setOnClickListener(this);
        voiceButton.setOnClickListener(this);
        privacyButton.setOnClickListener(this);
        gotoHomeButton.setOnClickListener(this);

        // hideOffset is how far the main button slides left when hidden. edgeThreshold is the
        // distance from the left edge within which a drag end triggers hiding.
        hideOffset = ScreenUtils.dpToPx(context, 22.5f);
        fullWidth = ScreenUtils.dpToPx(context, 307f);
        minWidth = ScreenUtils.dpToPx(context, 45f);
        minHeight = ScreenUtils.dpToPx(context, 36f);
        currentHeight = ScreenUtils.dpToPx(context, 182f);
        maxHeight = ScreenUtils.dpToPx(context, 182f);
        edgeThreshold = ScreenUtils.dpToPx(context, 10);
        // Each height change of the comment list may resize the window.
        messageMsgView.setOnHeightChangedListener(height -> updateHeight(height));

        // Only the comment list is touchable at first; tipView joins the list in hideToSide.
        floatViews.add(messageMsgView);
        refreshPrivacyAndVoiceState();
    }

    /**
     * Builds the 200 ms slide-left animation but does not start it; hideToSide starts it. Its end
     * handler marks the window hidden and dims the button to 0.6 alpha. The translation stays
     * until showFull resets it.
     */
    private void startHideAnimation() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(leftMainButton, "translationX", 0, -hideOffset).setDuration(200);
        hideAnimator = new AnimatorSet();
        hideAnimator.playTogether(animator);
        hideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                sideHidden = true;
                leftMainButton.setAlpha(0.6f);
            }
        });
    }

    /**
     * 返回浮层主体的界面
     */
    @Override
    public View getView() {
        return rootView;
    }

    /**
     * 浮层所在Activity恢复时会调用这个方法
     *
     * @param floatRootView 浮层主体的界面
     */
    @Override
    public void onResume(@Nullable View floatRootView) {
        // messageMsgView is null after onDestroy, so later lifecycle calls skip it.
        if (messageMsgView != null) {
            messageMsgView.onResume();
        }
        // Session state may have changed while paused, so the labels are read again.
        refreshPrivacyAndVoiceState();
    }

    /**
     * 浮层所在Activity暂停时会调用这个方法
     *
     * @param floatRootView 浮层主体的界面
     */
    @Override
    public void onPause(@Nullable View floatRootView) {
        if (messageMsgView != null) {
            messageMsgView.onPause();
        }
    }

    /**
     * 浮层销毁时会调用这个方法
     */
    @Override
    public void onDestroy() {
        if (messageMsgView != null) {
            messageMsgView.onDestroy();
            // Cleared so that the null checks in onResume and onPause skip the destroyed view.
            messageMsgView = null;
        }
    }

    /**
     * 初始化屏幕尺寸和贴边隐藏动画
     *
     * @param floatRootView 浮层主体的界面
     */
    @Override
    public void onCreate(@Nullable View floatRootView) {
        // hideAnimator is created only here, so hideToSide depends on this having run first. Each
        // call replaces it with a new AnimatorSet.
        updateScreenSize();
        startHideAnimation();
    }

    @Override
    public void onTouch(View floatRootView, MotionEvent event) {
        // Moves only record the latest point. On release, only a touch that stays within the slop
        // of the down point counts as a tap.
        int i = event.getAction();
        switch (i) {
            case MotionEvent.ACTION_DOWN:
                touchX = event.getRawX();
                touchY = event.getRawY();
                downX = touchX;
                downY = touchY;
                break;
            case MotionEvent.ACTION_MOVE:
                touchX = event.getRawX();
                touchY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                // A drag-like release does nothing here; drags are handled through onDrag and
                // onDragEnd.
                if (!isTap()) {
                    return;
                }
                handleRelease();
                return;
            default:
                break;
        }
    }

    private void handleRelease() {
        // Uses the down point of the press, so a tap on the tip while hidden leaves the window
        // collapsed, and any other tap while hidden expands it. A tap on an already expanded
        // window does nothing here.
        if (sideHidden && ScreenUtils.isPointInView(tipView, downX, downY)) {
            // 点击提示区域时保持贴边隐藏
        } else if (sideHidden) {
            showFull();
            // showFull always clears sideHidden, so this branch runs after it. It fits the
            // expanded window on screen: full height with comments shown, or minWidth tall without
            // them.
            if (!sideHidden) {
                if (commentVisible) {
                    moveWindow(fullWidth, currentHeight);
                } else {
                    moveWindow(fullWidth, minWidth);
                }
            }
        }
    }

    private boolean isTap() {
        return ScreenUtils.isClickWithinSlop(rootView.getContext(), touchX, touchY, downX, downY);
    }


    /**
     * 按住浮层并拖动时
     *
     * @param floatRootView 浮层主体的界面
     * @param event         触摸的事件
     */
    @Override
    public void onDrag(View floatRootView, MotionEvent event) {
        // Dragging a collapsed window expands it at once; repositioning waits for onDragEnd.
        if (sideHidden) {
            showFull();
        }
    }

    /**
     * Undoes hideToSide. It removes tipView from the touchable list, restores alpha and
     * translation, shows the right panel, deactivates the tip and cancels any pending side-hide.
     * It does not move the window; callers do that.
     */
    private void showFull() {
        UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101,
                "game_float_full_show", null, null, null);
        floatViews.remove(tipView);
        leftMainButton.setAlpha(1f);
        sideHidden = false;
        leftMainButton.setTranslationX(0);
        rightView.setVisibility(View.VISIBLE);
        tipView.deActive();
        handler.removeMessages(0x10002);
    }

    /**
     * 释放浮层时
     *
     * @param floatRootView 浮层主体的界面
     */
    @Override
    public void onDragEnd(View floatRootView) {
        // A pending hide from an earlier drag end is cancelled, so only the latest release
        // decides.
        handler.removeMessages(0x10002);
        int[] location = new int[2];
        floatRootView.getLocationOnScreen(location);
        windowX = location[0];
        windowY = location[1];
        // Within edgeThreshold of the left edge, the window hides after 200 ms. Otherwise it is
        // pulled back on screen if its full size would overflow. For example, with edgeThreshold
        // 20, a release at x 15 schedules the hide, and a release at x 30 fits the window instead.
        if (windowX <= edgeThreshold) {
            handler.sendMessageDelayed(handler.obtainMessage(0x10002), 200);
        } else {
            if (commentVisible) {
                moveWindow(fullWidth, currentHeight);
            } else {
                moveWindow(fullWidth, minWidth);
            }
        }
    }

    /**
     * 屏幕有旋转时，会有该方法产生的回调
     *
     * @param newConfig 新的配置
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Screen size is refreshed first because the bounds below use the size after rotation.
        updateScreenSize();
        if (this.rootView == null) {
            return;
        }
        int width = this.rootView.getWidth();
        int height = this.rootView.getHeight();
        int x = -1;
        int y = -1;
        // -1 marks an axis that is not moved. A window at x 0 stays at 0, and one that overflows
        // the right edge is aligned to it.
        if (windowX == 0) {
            x = 0;
        } else if (windowX + width > screenWidth) {
            x = screenWidth - width;
        } else {
            x = -1;
        }
        if (windowY == 0) {
            y = 0;
        } else if (windowY + height > screenHeight) {
            // Scales y by windowY over the new screen width. For example, windowY 1500,
            // screenWidth 2000, screenHeight 1000 and height 200 overflow, giving v 0.75 and y
            // 750.
            float v = windowY * 1.0f / screenWidth;
            y = (int) (screenHeight * v);
        } else {
            y = -1;
        }
        // Updates only when a coordinate is above zero, so a computed 0 on its own does not move
        // the window. The tracked position takes only the coordinates that were set.
        if (x > 0 || y > 0) {
            LiveFloat.updatePosition(x, y);
            windowX = x >= 0 ? x : windowX;
            windowY = y >= 0 ? y : windowY;
        }
    }

    /**
     * Distance in pixels from the left edge within which a drag end triggers side hiding.
     */
    private final int edgeThreshold;

    /**
     * 返回浮层想要支持触摸事件的View
     */
    @Nullable
    @Override
    public List<View> getTouchableViews() {
        // Returns the same list object that hideToSide and showFull edit, not a copy.
        return floatViews;
    }

    private void updateScreenSize() {
        screenWidth = ScreenUtils.getScreenWidth(context);
        screenHeight = ScreenUtils.getRealScreenHeight(context);
    }


    @Override
    public void handleMessage(Message msg) {
        // Only the side-hide message scheduled by onDragEnd is handled.
        if (msg.what == 0x10002) {
            hideToSide();
        }
    }

    /**
     * Snaps the window to the left edge with y left as -1. It then hides the right panel, shows
     * the tip, makes the tip touchable and runs the slide animation. sideHidden turns true only
     * when the animation ends.
     */
    private void hideToSide() {
        UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101,
                "game_float_side_hide", null, null, null);
        LiveFloat.updatePosition(0, -1);
        rightView.setVisibility(View.GONE);
        tipView.active();
        floatViews.add(tipView);
        hideAnimator.start();
    }

    /**
     * Moves the window only if it would overflow. A width above zero is checked against the right
     * edge and a height above zero against the bottom, using the position from the last drag end;
     * -1 skips an axis. For example, screenHeight 2000, windowY 1900 and height 364 give y 1636.
     * If nothing overflows, no update is sent.
     */
    private void moveWindow(int targetWindowWidth, int targetWindowHeight) {
        int x = -1;
        int y = -1;
        if (targetWindowWidth > 0) {
            if (windowX + targetWindowWidth > screenWidth) {
                x = screenWidth - targetWindowWidth;
            } else {
                x = -1;
            }
        }
        if (targetWindowHeight > 0) {
            if (windowY + targetWindowHeight > screenHeight) {
                y = screenHeight - targetWindowHeight;
            }
        }
        if (x >= 0 || y >= 0) {
            LiveFloat.updatePosition(x, y);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.game_float_show_message_btn) {
            toggleComment();
        } else if (id == R.id.game_float_goto_home_btn) {
            UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101,
                    "game_float_back_to_home", null, null, null);
            openGameActivity();
        } else if (id == R.id.game_float_voice_btn) {
            // Each toggle is followed by a refresh, so the label and icon show the session's new
            // state.
            toggleMute();
            refreshPrivacyAndVoiceState();
        } else if (id == R.id.game_float_privacy_btn) {
            togglePrivacy();
            refreshPrivacyAndVoiceState();
        }
    }

    /**
     * Flips comment visibility. When comments are shown again, the height is checked with the
     * width skipped, so only a bottom overflow moves the window. Hiding comments moves nothing.
     */
    private void toggleComment() {
        if (commentVisible) {
            UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101,
                    "game_float_comment_hide", null, null, null);
            messageView.setVisibility(View.GONE);
        } else {
            UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101,
                    "game_float_comment_show", null, null, null);
            messageView.setVisibility(View.VISIBLE);
        }
        commentVisible = !commentVisible;
        updateCommentArrow(commentVisible);
        if (commentVisible) {
            moveWindow(-1, currentHeight);
        }
    }

    /**
     * The arrow points up while comments show and down while they are hidden.
     */
    private void updateCommentArrow(boolean visible) {
        if (visible) {
            showMessageImage.setImageResource(R.drawable.ic_float_arrow_up);
        } else {
            showMessageImage.setImageResource(R.drawable.ic_float_arrow_down);
        }
    }
}
