/*
 * Player control bar for the editor header, built in code as a FrameLayout with a progress label
 * at the left, a play button in the center, optional undo and redo buttons at the right and an
 * optional fullscreen toggle. HeaderConfig decides at construction which optional views exist, and
 * the public setters check the same flags before touching them, since those fields stay null
 * otherwise. Button taps go to ControlViewCallback. The owner pushes state back through
 * setPlayProgressText, setPlayBtnRes, setCanUnDo, setCanReDo and the fullscreen methods.
 */
package com.taobao.tixel.himalaya.business.fastcut.header;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.tixel.himalaya.business.R;
import com.taobao.tixel.himalaya.business.common.util.TimeUtils;
import com.taobao.tixel.himalaya.business.common.c.theme.UiConstants;
import com.taobao.tixel.himalaya.business.common.util.ui.CommentSubmitter;
import com.taobao.tixel.himalaya.business.common.view.ViewFactory;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class SpeechMarvelPlayerControlView extends FrameLayout {

    private final HeaderConfig mConfig;
    private final ControlViewCallback mCallback;
    private ImageView mIvFullScreen;
    private TextView mTvProgressView;
    private ImageView mIvControlView;
    private ImageView mIvUndoView;
    private ImageView mIvReDoView;
    private TextView mTvTotalView;

    public SpeechMarvelPlayerControlView(@NonNull Context context,
                                         HeaderConfig headerConfig,
                                         ControlViewCallback callback) {
        super(context);
        // Config and callback are stored before initView, which reads the config flags.
        mConfig = headerConfig;
        mCallback = callback;
        initView();
    }

    private void initView() {
        setBackgroundColor(UiConstants.color_1A1A1A);
        addPlayProgressView();
        addControlView();
        // Undo and redo are created together, and only when undo is enabled.
        if (mConfig.isUndoEnabled()) {
            addUndoView();
            addRedoView();
        }
        if (mConfig.isFullScreenEnabled()) {
            initFullScreenView();
        }
    }

    /**
     * Both inputs are divided by 1000 before formatting, so cur 65000 and total 125000 pass 65 and
     * 125, joined as current | total.
     */
    public void setPlayProgressText(long cur, long total) {
        String curDuration = TimeUtils.formatDuration(cur / 1000);
        String totdalStr = TimeUtils.formatDuration(total / 1000);
        String pregressStr = curDuration + " | " + totdalStr;
        mTvProgressView.setText(pregressStr);
    }

    public void setPlayBtnRes(@DrawableRes int res) {
        mIvControlView.setImageResource(res);
    }

    /**
     * Undo and redo always share visibility; the call does nothing when they were not created.
     */
    public void setUnRedoVisibility(int visibility) {
        if (mConfig.isUndoEnabled()) {
            mIvUndoView.setVisibility(visibility);
            mIvReDoView.setVisibility(visibility);
        }
    }

    /**
     * A disabled button is dimmed to half alpha and stops receiving clicks, while true restores
     * full alpha and enables it.
     */
    public void setCanUnDo(boolean canUnDo) {
        if (mConfig.isUndoEnabled()) {
            mIvUndoView.setAlpha(canUnDo ? 1f : .5f);
            mIvUndoView.setEnabled(canUnDo);
        }
    }

    public void setCanReDo(boolean canReDo) {
        if (mConfig.isUndoEnabled()) {
            mIvReDoView.setAlpha(canReDo ? 1f : .5f);
            mIvReDoView.setEnabled(canReDo);
        }
    }

    public void setTextColor(@ColorInt int color) {
        mTvProgressView.setTextColor(color);
    }

    /**
     * Switches to the fullscreen background and exit icon and hides undo and redo with GONE;
     * exitFullScreen reverses all three.
     */
    public void fullScreen() {
        if (mConfig.isFullScreenEnabled()) {
            setBackgroundColor(UiConstants.color_1C1E26);
            mIvFullScreen.setImageResource(R.drawable.ic_fullscreen_exit);
            setUnRedoVisibility(GONE);
        }
    }

    public void exitFullScreen() {
        if (mConfig.isFullScreenEnabled()) {
            setBackgroundColor(UiConstants.color_1A1A1A);
            mIvFullScreen.setImageResource(R.drawable.ic_fullscreen);
            setUnRedoVisibility(VISIBLE);
        }
    }

    private static final DateFormat FORMAT_DEBUG = new SimpleDateFormat("mm:ss.SSS", Locale.getDefault());

    private void addPlayProgressView() {
        // Shows 00:00 until the first setPlayProgressText call; the label is left-aligned and
        // vertically centered, with a dp36 right margin.
        mTvProgressView = ViewFactory.createTextView(getContext(), -1, 12);
        FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParam.gravity = Gravity.CENTER_VERTICAL;
        layoutParam.leftMargin = UiConstants.dp8;
        layoutParam.rightMargin = UiConstants.dp36;
        addView(mTvProgressView, layoutParam);
        mTvProgressView.setText("00:00");
    }

    /**
     * Centered label at 60% alpha with a dp36 left margin, showing 00:00.
     */
    private void addTotalView() {
        mTvTotalView = ViewFactory.createTextView(getContext(), -1, 12);
        FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParam.gravity = Gravity.CENTER;
        layoutParam.leftMargin = UiConstants.dp36;
        mTvTotalView.setAlpha(0.6f);
        addView(mTvTotalView, layoutParam);
        mTvTotalView.setText("00:00");
    }

    /**
     * A 34 dp undo button, vertically centered dp50 from the right edge, with its icon scaled to
     * fit inside.
     */
    private void addUndoView() {
        mIvUndoView = ViewFactory.createImageView(getContext(), R.drawable.ic_editor_undo);
        mIvUndoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(
                UiConstants.dp34,
                UiConstants.dp34);
        layoutParam.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        layoutParam.rightMargin = UiConstants.dp50;
        addView(mIvUndoView, layoutParam);
        // Clicks are dropped when no callback was supplied.
        mIvUndoView.setOnClickListener(v -> {
            if (mCallback != null) {
                mCallback.onUnDoClick();
            }
        });
    }

    private void addRedoView() {
        // Redo reuses the undo drawable, is mirrored by the 180-degree Y rotation below and sits
        // dp10 from the right.
        mIvReDoView = ViewFactory.createImageView(getContext(), R.drawable.ic_editor_undo);
        mIvReDoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(
                UiConstants.dp34,
                UiConstants.dp34);
        layoutParam.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        layoutParam.rightMargin = UiConstants.dp10;
        addView(mIvReDoView, layoutParam);
        mIvReDoView.setRotationY(180);
        mIvReDoView.setOnClickListener(v -> {
            if (mCallback != null) {
                mCallback.onReDoClick();
            }
        });
    }

    /**
     * A 40 dp play button centered in the bar; setPlayBtnRes swaps its image.
     */
    private void addControlView() {
        mIvControlView = ViewFactory.createImageView(getContext(), R.drawable.ic_editor_play);
        mIvControlView.setScaleType(ImageView.ScaleType.CENTER);
        FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(
                UiConstants.dp40,
                UiConstants.dp40);
        layoutParam.gravity = Gravity.CENTER;
        addView(mIvControlView, layoutParam);
        mIvControlView.setOnClickListener(v -> {
            if (mCallback != null) {
                mCallback.onPlayBtnClick();
            }
        });
    }

    private void initFullScreenView() {
        mIvFullScreen = ViewFactory.createImageView(getContext(), R.drawable.ic_fullscreen);
        LayoutParams params = new LayoutParams(UiConstants.dp16, UiConstants.dp16);
        params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        params.rightMargin = UiConstants.dp16;
        addView(mIvFullScreen, params);
        CommentSubmitter.expandTouchArea(mIvFullScreen, UiConstants.dp16);
        // This click calls the callback without a null check, so a callback is required when
        // fullscreen is enabled.
        mIvFullScreen.setOnClickListener(v -> mCallback.onSwitchFullScreen());
    }

    /**
     * Each method corresponds to one button's click.
     */
    public interface ControlViewCallback {
        void onPlayBtnClick();

        void onReDoClick();

        void onSwitchFullScreen();

        void onUnDoClick();
    }
}
