/*
 * Static entry point for creating and controlling floating windows by tag. createFloat returns a
 * Builder that fills a LiveFloatProperties and hands it to LiveFloatManager.create on build. After
 * that, show, hide, dismiss and position updates look up a window by its tag. The variants without
 * a tag use DEFAULT_TAG, so they only reach a float that was built without setFloatTag.
 */
package com.taobao.pelrerix_opensdk.floatWindow;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PointF;
import android.support.annotation.NonNull;

public class LiveFloatHelper {
    public static Builder createFloat(@NonNull Context context, @NonNull ILiveFloatView floatView) {
        return new Builder(context, floatView);
    }

    public static class Builder {

        private final LiveFloatProperties properties = new LiveFloatProperties();
        private final Context context;

        Builder(@NonNull Context context, ILiveFloatView floatView) {
            this.context = context;
            properties.floatView = floatView;
        }

        /**
         * Float初始化位置 (所在屏幕的百分比位置)
         */
        public Builder setInitLocationRateInScreen(float xRate, float yRate) {
            // The rates are stored as given, with no clamping; the properties field expects each
            // of x and y to lie in [0,1].
            properties.initLocationRateInScreen = new PointF(xRate, yRate);
            return this;
        }


        /**
         * With any other tag than DEFAULT_TAG, the float cannot be reached by the no-argument
         * show, hide, dismiss and updateFloatPosition methods; call the ByTag variants with the
         * same string instead.
         */
        public Builder setFloatTag(String floatTag) {
            properties.floatTag = floatTag;
            return this;
        }

        public void build() {
            // The view can only be null if createFloat was given null despite @NonNull; build then
            // returns without creating anything.
            if (properties.floatView == null) {
                return;
            }
            LiveFloatManager.create(context, properties);
        }
    }


    /**
     * 显示
     */
    public static void show() {
        showByTag(LiveFloatProperties.DEFAULT_TAG);
    }

    /**
     * 显示
     */
    public static void showByTag(String floatTag){
        LiveFloatManager.showByTag(floatTag);
    }

    /**
     * 隐藏
     */
    public static void hide() {
        hideByTag(LiveFloatProperties.DEFAULT_TAG);
    }

    /**
     * 隐藏
     */
    public static void hideByTag(String floatTag){
        LiveFloatManager.hideByTag(floatTag);
    }

    /**
     * 销毁
     */
    public static void dismiss() {
        dismissByTag(LiveFloatProperties.DEFAULT_TAG);
    }

    /**
     * 销毁
     */
    public static void dismissByTag(String floatTag){
        LiveFloatManager.dismissByTag(floatTag);
    }

    /**
     * 更新LiveFloat的位置
     *
     * @param x if < 0, then this x will not be update
     * @param y if < 0, then this y will not be update
     */
    public static void updateFloatPosition(int x, int y) {
        updateFloatPosition(LiveFloatProperties.DEFAULT_TAG, x, y);
    }

    /**
     * 更新LiveFloat的位置
     *
     * @param x if < 0, then this x will not be update
     * @param y if < 0, then this y will not be update
     */
    public static void updateFloatPosition(String floatTag, int x, int y) {
        // Has no effect when no float is registered under the tag, for example before build or
        // after dismiss.
        LiveFloat floatWindow = LiveFloatManager.getLiveFloatByTag(floatTag);
        if (floatWindow != null) {
            floatWindow.updateFloatPosition(x, y);
        }
    }

    /**
     * 屏幕旋转时调用.
     */
    public static void onConfigurationChanged(Configuration config) {
        // Only the default-tag float gets the configuration; this method never forwards it to
        // floats with other tags.
        LiveFloat floatWindow = LiveFloatManager.getLiveFloatByTag(LiveFloatProperties.DEFAULT_TAG);
        if (floatWindow != null) {
            floatWindow.getLiveFloatProperties().floatView.onConfigurationChanged(config);
        }
    }

}
