/*
 * Holds the header preview size and feature switches. The constructor fits a base height and
 * width-to-height ratio to the screen width. With base 600 and ratio 1.5 on a 1080 px screen,
 * width is 900 and height 600; with ratio 2.0, 1200 exceeds 1080, so width becomes 1080 and
 * baseHeight 540. applyZoom later resizes within that width cap and pushes each new size to the
 * EditorContext. The setters return this so calls can be chained.
 */
package com.taobao.tixel.himalaya.business.fastcut.header;

import com.taobao.tixel.himalaya.business.AppContext2;
import com.taobao.tixel.himalaya.business.common.c.theme.UiConstants;
import com.taobao.tixel.himalaya.business.common.util.ui.DisplayUtil;
import com.taobao.tixel.himalaya.business.common.util.ui.ScreenUtils;
import com.taobao.tixel.himalaya.business.fastcut.EditorContext;

/**
 * Preview size taken from a base height and an aspect ratio, with width capped at
 * DisplayUtil.getScreenWidth().
 */
public class HeaderConfig {

    private int width;
    private int height;
    /**
     * Height kept while zoom stays under the width cap; fixed after construction.
     */
    private final int baseHeight;
    /**
     * Width from construction; applyZoom never exceeds it.
     */
    private final int maxWidth;
    private boolean undoEnabled = true;
    private boolean fullScreenEnabled = true;
    private boolean redoEnabled = true;
    private boolean autoFit = false;
    private boolean showSeekBar = true;
    private boolean bubbleEnabled = true;
    private boolean bottomAligned = false;
    private boolean zoomable = true;
    private boolean screenSnapEnabled = false;
    /**
     * Receives every size from applyZoom, so it must be non-null by then.
     */
    private EditorContext sizeListener;

    public HeaderConfig(EditorContext listener, int baseHeight, float videoRatio) {
        this.sizeListener = listener;
        if (baseHeight * videoRatio > DisplayUtil.getScreenWidth()) {
            this.width = DisplayUtil.getScreenWidth();
            this.maxWidth = width;
            this.baseHeight = (int) (width / videoRatio);
            this.height = this.baseHeight;
        } else {
            this.height = baseHeight;
            this.baseHeight = baseHeight;
            this.width = (int) (baseHeight * videoRatio);
            this.maxWidth = width;
        }
    }

    public HeaderConfig setUndoEnabled(boolean undoEnabled) {
        this.undoEnabled = undoEnabled;
        return this;
    }

    public HeaderConfig setAutoFit(boolean autoFit) {
        this.autoFit = autoFit;
        return this;
    }

    public HeaderConfig setZoomable(boolean zoomable) {
        this.zoomable = zoomable;
        return this;
    }

    public HeaderConfig setScreenSnapEnabled(boolean screenSnapEnabled) {
        this.screenSnapEnabled = screenSnapEnabled;
        return this;
    }

    public int getBaseHeight() {
        return baseHeight;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public boolean isUndoEnabled() {
        return undoEnabled;
    }

    public boolean isFullScreenEnabled() {
        return fullScreenEnabled;
    }

    public boolean isRedoEnabled() {
        return redoEnabled;
    }


    public boolean isAutoFit() {
        return autoFit;
    }

    public boolean isShowSeekBar() {
        return showSeekBar;
    }

    public boolean isBubbleEnabled() {
        return bubbleEnabled;
    }

    public boolean isBottomAligned() {
        return bottomAligned;
    }


    /**
     * zoom is a width-to-height ratio. With baseHeight 540 and maxWidth 1080, zoom 1.0 gives 540
     * by 540. Zoom 2.5 wants a width of 1350, so width is capped at 1080 and height becomes 432,
     * keeping the ratio.
     */
    public void applyZoom(float zoom) {
        int wantWidth = (int) (baseHeight * zoom);
        if (wantWidth <= maxWidth) {
            this.width = wantWidth;
            this.height = baseHeight;
        } else {
            this.width = maxWidth;
            this.height = (int) (width / zoom);
        }
        sizeListener.setWidth(width);
        sizeListener.setHeight(height);
    }


    public boolean isAtBaseHeight() {
        return height == baseHeight;
    }

    public boolean isAtMaxWidth() {
        return width == maxWidth;
    }

    /**
     * Screen height minus 300 dp, capped at screen width. On a 2340 by 1080 px screen where 300 dp
     * is 900 px, 2340 - 900 = 1440, which is capped to 1080.
     */
    public static int getMaxPreviewHeight() {
        int maxPreviewHeight = UiConstants.SCREEN_HEIGHT - ScreenUtils.dp2px(AppContext2.getApplication(), 300.0F);
        int maxPreviewWidth = UiConstants.SCREEN_WIDTH;
        if (maxPreviewHeight > maxPreviewWidth) {
            maxPreviewHeight = maxPreviewWidth;
        }
        return maxPreviewHeight;
    }
}
