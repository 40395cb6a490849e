/*
 * Base for float-window content. It routes FloatContent callbacks to lifecycle and drag hooks that
 * subclasses override, and it gives them shared actions on the live session from
 * GameSessionManager. The privacy and mute helpers change nothing and report off when no session
 * exists. Every hook is a no-op by default, and getTouchableViews returns null.
 */
package com.taobao.pelrerix_opensdk.widget.game;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;

import com.taobao.pelrerix_opensdk.floatWindow.FloatContent;
import com.taobao.tblive_opensdk.common.LivePushControl;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.pelrerix_opensdk.widget.game.service.GameSessionManager;

import java.util.List;

public abstract class GameFloatWindowBase implements FloatContent {
    protected Context context;

    public GameFloatWindowBase(Context context) {
        this.context = context;
    }

    /**
     * Starts the host activity by explicit class name within this context's package. NEW_TASK lets
     * a non-activity context start it, and CLEAR_TOP with SINGLE_TOP reuses a running instance
     * instead of stacking a new one. A failure such as a missing activity is only printed.
     */
    protected void openGameActivity() {
        try {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(context, "com.taobao.live4anchor.PelreRixActivity4"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Flips picture privacy on the current session and sends a tracking event named for the new
     * state. With no session nothing changes. It returns true either way.
     */
    protected boolean togglePrivacy() {
        if (GameSessionManager.getInstance().getLiveSession() != null) {
            LivePushControl gameManager = GameSessionManager.getInstance().getLiveSession();
            if (gameManager.isGamePrivacyOn()) {
                gameManager.togglePrivacyMode(false);
                UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101,
                        "game_float_privacy_off", null, null, null);
            } else {
                gameManager.togglePrivacyMode(true);
                UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101,
                        "game_float_privacy_on", null, null, null);

            }
        }
        return true;
    }

    /**
     * Reports off when no session exists.
     */
    protected boolean isPrivacyOn() {
        if (GameSessionManager.getInstance().getLiveSession() != null) {
            return GameSessionManager.getInstance().getLiveSession().isGamePrivacyOn();
        }
        return false;
    }

    /**
     * Follows the same pattern as togglePrivacy for the microphone, except that the tracking event
     * is sent before the state changes.
     */
    protected boolean toggleMute() {
        if (GameSessionManager.getInstance().getLiveSession() != null) {
            LivePushControl gameManager = GameSessionManager.getInstance().getLiveSession();
            if (gameManager.isGameMuteOn()) {
                UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101,
                        "game_float_mutemic_off", null, null, null);
                gameManager.toggleGameMuteMode(false);
            } else {
                UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101,
                        "game_float_mutemic_on", null, null, null);
                gameManager.toggleGameMuteMode(true);
            }
        }
        return true;
    }

    protected boolean isMuteOn() {
        if (GameSessionManager.getInstance().getLiveSession() != null) {
            return GameSessionManager.getInstance().getLiveSession().isGameMuteOn();
        }
        return false;
    }

    /**
     * No-op by default; GameFloatWindow overrides it to keep itself on screen after rotation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    /**
     * The window's callbacks stand under other names in {@link FloatContent}: first layout,
     * show, hide, clear, every touch, a drag step and the drag's end reach the lifecycle and drag
     * methods below.
     */
    @Override
    public void onViewRemoved(@Nullable View view) {
        // GameFloatWindow builds hideAnimator in onCreate, so this callback must arrive before any
        // side hide there.
        onCreate(view);
    }

    @Override
    public void onViewShown(@Nullable View view) {
        onResume(view);
    }

    @Override
    public void onViewHidden(@Nullable View view) {
        onPause(view);
    }

    @Override
    public void onClearAll() {
        onDestroy();
    }

    @Override
    public void onTouchDown(View view, MotionEvent event) {
        onTouch(view, event);
    }

    @Override
    public void onTouchUp(View view, MotionEvent event) {
        // In GameFloatWindow, onDrag expands a side-hidden window.
        onDrag(view, event);
    }

    @Override
    public void onViewAdded(View view) {
        // In GameFloatWindow, onDragEnd records the window position and then either schedules a
        // side hide or repositions the window.
        onDragEnd(view);
    }

    public void onDestroy() {

    }

    @Nullable
    @Override
    public List<View> getTouchableViews() {
        // Null by default; subclasses return the views that should receive touches.
        return null;
    }

    public void onResume(@Nullable View floatRootView) {

    }

    public void onPause(@Nullable View floatRootView) {

    }

    public void onCreate(@Nullable View floatRootView) {

    }

    public void onDragEnd(View floatRootView) {

    }

    public void onTouch(View floatRootView, MotionEvent event) {

    }

    public void onDrag(View floatRootView, MotionEvent event) {

    }
}
