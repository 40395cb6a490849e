/*
 * Sizes a player surface to an aspect ratio inside a box fixed at construction, and carries flags
 * for which controls to show. The constructor fits the first ratio to the screen width and records
 * that size as the maximum; handleRatio then refits later ratios inside that maximum and pushes
 * the result into the edit context.
 */
package com.taobao.tixel.himalaya.business.fastcut.header;

import com.taobao.tixel.himalaya.business.HimalayaBusinessManager;
import com.taobao.tixel.himalaya.business.common.util.constdef.UIConst;
import com.taobao.tixel.himalaya.business.common.util.ui.DensityUtil;
import com.taobao.tixel.himalaya.business.common.util.ui.DisplayUtil;
import com.taobao.tixel.himalaya.business.fastcut.SpeechFastCutContext;

public class MarvelPlayerConfig {

    private SpeechFastCutContext editContext;

    private int mSurfaceWidth;

    private final int mMaxSurfaceWidth;

    private int mSurfaceHeight;

    private final int mMaxSurfaceHeight;

    private boolean mIsShowUndoRedoButton = true;

    private boolean mIsShowFullScreenButton = true;

    private boolean mIsShowSeekBar = true;

    private boolean mIsShowBubbleView = false;

    public MarvelPlayerConfig(SpeechFastCutContext editContext, int surfaceHeight, float ratio) {
        this.editContext = editContext;
        // If the height at this ratio would be wider than the screen, the width is pinned to the
        // screen: height 800 at ratio 2 on a 1080 screen gives 1080x540; otherwise height 1000 at
        // 0.5625 gives 562x1000.
        if ((surfaceHeight * ratio) > DisplayUtil.getScreenWidth()) {
            mSurfaceWidth = DisplayUtil.getScreenWidth();
            mSurfaceHeight = (int) (mSurfaceWidth / ratio);
        } else {
            mSurfaceHeight = surfaceHeight;
            mSurfaceWidth = (int) (mSurfaceHeight * ratio);
        }
        mMaxSurfaceWidth = mSurfaceWidth;
        mMaxSurfaceHeight = mSurfaceHeight;
    }

    public MarvelPlayerConfig setShowUndoRedo(boolean showUndoRedoButton) {
        mIsShowUndoRedoButton = showUndoRedoButton;
        return this;
    }

    public MarvelPlayerConfig setShowBubbleView(boolean showBubbleView) {
        mIsShowBubbleView = showBubbleView;
        return this;
    }

    public int getSurfaceHolderHeight() {
        return mMaxSurfaceHeight;
    }

    public int getSurfaceHeight() {
        return mSurfaceHeight;
    }

    public int getSurfaceWidth() {
        return mSurfaceWidth;
    }

    public boolean isShowUndoRedo() {
        return mIsShowUndoRedoButton;
    }

    public boolean isShowFullScreenButton() {
        return mIsShowFullScreenButton;
    }

    public boolean isShowSeekBar() {
        return mIsShowSeekBar;
    }

    public boolean isShowBubbleView() {
        return mIsShowBubbleView;
    }

    public void handleRatio(float ratio) {
        // Tries the full max height first and falls back to the full max width: with a 1080x540
        // box, ratio 1 gives 540x540 and ratio 3 gives 1080x360.
        int scaleWidth = (int) (mMaxSurfaceHeight * ratio);
        if (scaleWidth <= mMaxSurfaceWidth) {
            mSurfaceWidth = scaleWidth;
            mSurfaceHeight = mMaxSurfaceHeight;
        } else {
            mSurfaceWidth = mMaxSurfaceWidth;
            mSurfaceHeight = (int) (mSurfaceWidth / ratio);
        }
        editContext.setSurfaceWidth(mSurfaceWidth);
        editContext.setSurfaceHeight(mSurfaceHeight);
    }

    /**
     * True when the surface fills the box's full height, which handleRatio yields whenever the
     * ratio's width fits.
     */
    public boolean isHeightAdapt() {
        return mSurfaceHeight == mMaxSurfaceHeight;
    }

    public boolean isWidthAdapt() {
        return mSurfaceWidth == mMaxSurfaceWidth;
    }

    /**
     * Screen height less 300dp, capped at the screen width.
     */
    public static int buildDefaultHeight() {
        int screenHeight = UIConst.SCREEN_HEIGHT
            - DensityUtil.dip2px(HimalayaBusinessManager.getApplication(), 300);
        return screenHeight > UIConst.SCREEN_WIDTH ? UIConst.SCREEN_WIDTH : screenHeight;
    }
}
