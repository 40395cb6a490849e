/*
 * Holds the picker and crop settings, built once through ImageOptionsBuilder and then read through
 * getters. The private constructor copies every builder field except encryptedRouteEnabled, so
 * that flag is always false on an instance the builder produces. Fields that the builder has no
 * setter for keep the builder's defaults. copy and clone both produce a field-by-field shallow
 * copy.
 */
package com.taobao.taopai.business.image.external;

import java.util.List;

public class ImageOptions implements Cloneable {

    public static final int CLIP_MODE = 0;
    public static final int ARTWORK_MODE = 1;
    public static final int ARTWORK_OR_CLOP_MODE = 2;

    public static final int DEFAULT_FACING_BACK = 0;
    public static final int DEFAULT_FACING_FRONT = 1;

    public static final int WINDOW_DIALOG_MODE = 0;
    public static final int WINDOW_PAGE_MODE = 1;

    private boolean multiSelect;
    private int maxSelectCount;
    private int minSelectCount;
    /**
     * This initializer is overwritten by the constructor, which takes the builder value; that
     * value defaults to false.
     */
    private boolean clipEnabled = true;
    private AspectRatio aspectRatio;
    private boolean showPreview;
    private boolean freeCrop;
    private boolean lockAspect;
    private boolean showGrid;
    private boolean showBorder;
    private int previewColumns;
    private int sampleSize;
    private BitmapSize outputSize;
    private boolean autoRotate;
    private boolean hideAlbum;
    private boolean showCamera;
    private int windowMode;
    private String confirmText;
    private String cancelText;
    private String titleText;
    private boolean showHint;
    private int tagMode;
    private List<String> presetTags;
    /**
     * Not assigned in the constructor, so it keeps the false default.
     */
    private boolean encryptedRouteEnabled;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return this.copy();
    }

    /**
     * Reference fields such as aspectRatio, outputSize and presetTags are shared with the builder,
     * not duplicated.
     */
    private ImageOptions(ImageOptionsBuilder builder) {
        this.multiSelect = builder.multiSelect;
        this.maxSelectCount = builder.maxSelectCount;
        this.minSelectCount = builder.minSelectCount;
        this.clipEnabled = builder.clipEnabled;
        this.aspectRatio = builder.aspectRatio;
        this.showPreview = builder.showPreview;
        this.freeCrop = builder.freeCrop;
        this.lockAspect = builder.lockAspect;
        this.showGrid = builder.showGrid;
        this.showBorder = builder.showBorder;
        this.previewColumns = builder.previewColumns;
        this.sampleSize = builder.sampleSize;
        this.outputSize = builder.outputSize;
        this.autoRotate = builder.autoRotate;
        this.hideAlbum = builder.hideAlbum;
        this.windowMode = builder.windowMode;
        this.showCamera = builder.showCamera;
        this.titleText = builder.titleText;
        this.showHint = builder.showHint;
        this.tagMode = builder.tagMode;
        this.presetTags = builder.presetTags;
        this.confirmText = builder.confirmText;
        this.cancelText = builder.cancelText;
    }

    /**
     * Because the class implements Cloneable, super.clone succeeds and returns a new object whose
     * reference fields point to the same AspectRatio, BitmapSize and tag list as this one.
     */
    public ImageOptions copy() {
        try {
            return (ImageOptions) super.clone();
        }
        catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }

    public AspectRatio getAspectRatio() {
        return aspectRatio;
    }

    public boolean isClipEnabled() {
        return clipEnabled;
    }

    public boolean isEncryptedRouteEnabled() {
        return encryptedRouteEnabled;
    }

    public boolean isShowPreview() {
        return showPreview;
    }

    public boolean isFreeCrop() {
        return freeCrop;
    }

    public int getMaxSelectCount() {
        return maxSelectCount;
    }
    public int getMinSelectCount() {
        return minSelectCount;
    }
    public int getPreviewColumns() {
        return previewColumns;
    }
    public boolean isMultiSelect() {
        return multiSelect;
    }
    public BitmapSize getOutputSize() {
        return outputSize;
    }
    public int getSampleSize() {
        return sampleSize;
    }
    public boolean isAutoRotate() {
        return autoRotate;
    }
    public boolean isHideAlbum() {
        return hideAlbum;
    }
    public boolean isLockAspect() {
        return this.lockAspect;
    }

    public boolean isShowGrid() {
        return showGrid;
    }

    public boolean isShowBorder() {
        return showBorder;
    }

    public boolean isShowCamera()
    {
        return showCamera;
    }

    public String getConfirmText() {
        return confirmText;
    }

    public String getCancelText() {
        return cancelText;
    }

    /**
     * Each setter returns the builder for chaining, and build may be called again to produce
     * further independent option objects.
     */
    public static class ImageOptionsBuilder {
        /**
         * With no setters called, build yields multi-select with up to 9 and at least 0 images, 6
         * preview columns, sample size 2, dialog window mode and every editing flag off.
         */
        private boolean multiSelect = true;
        private int maxSelectCount = 9;
        private int minSelectCount = 0;

        private boolean showCamera;
        private boolean clipEnabled = false;
        private AspectRatio aspectRatio;
        private boolean showPreview = false;
        private boolean freeCrop = false;
        private boolean showGrid = false;
        private boolean showBorder = false;
        private boolean lockAspect = false;
        private int previewColumns = 6;
        private int sampleSize = 2;
        private BitmapSize outputSize;
        private boolean autoRotate = false;
        private boolean hideAlbum = false;
        private int windowMode = WINDOW_DIALOG_MODE;
        private String confirmText;
        private String cancelText;
        private String titleText;
        private boolean showHint;
        private int tagMode;
        private List<String> presetTags;

        public ImageOptionsBuilder setClipEnabled(boolean clipEnabled) {
            this.clipEnabled = clipEnabled;
            return this;
        }

        public ImageOptionsBuilder setShowPreview(boolean showPreview) {
            this.showPreview = showPreview;
            return this;
        }

        public ImageOptionsBuilder setFreeCrop(boolean freeCrop) {
            this.freeCrop = freeCrop;
            return this;
        }

        public ImageOptionsBuilder setMaxSelectCount(int maxSelectCount) {
            this.maxSelectCount = maxSelectCount;
            return this;
        }

        public ImageOptionsBuilder setMinSelectCount(int minSelectCount) {
            this.minSelectCount = minSelectCount;
            return this;
        }

        public ImageOptionsBuilder setPreviewColumns(int previewColumns) {
            this.previewColumns = previewColumns;
            return this;
        }

        public ImageOptionsBuilder setAutoRotate(boolean autoRotate) {
            this.autoRotate = autoRotate;
            return this;
        }

        public ImageOptionsBuilder setHideAlbum(boolean hideAlbum) {
            this.hideAlbum = hideAlbum;
            return this;
        }

        public ImageOptionsBuilder setLockAspect(boolean lockAspect)
        {
            this.lockAspect = lockAspect;
            return this;
        }

        public ImageOptionsBuilder setShowGrid(boolean showGrid)
        {
            this.showGrid = showGrid;
            return this;
        }

        public ImageOptionsBuilder setShowBorder(boolean showBorder)
        {
            this.showBorder = showBorder;
            return this;
        }

        public ImageOptionsBuilder setShowHint(boolean showHint) {
            this.showHint = showHint;
            return this;
        }

        public ImageOptionsBuilder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public ImageOptionsBuilder setConfirmText(String confirmText) {
            this.confirmText = confirmText;
            return this;
        }

        /**
         * No cross-checks are made, so a minimum above the maximum is passed through as set.
         */
        public ImageOptions build() {
            return new ImageOptions(this);
        }
    }
}
