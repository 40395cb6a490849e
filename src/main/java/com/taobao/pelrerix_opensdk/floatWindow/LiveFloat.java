/*
 * Static entry point for floating windows. A Builder collects content, relative position and tag
 * and registers a window through LiveFloatManager, and the other methods look windows up by tag.
 * The overloads without a tag act on the default tag "LIVE".
 */
package com.taobao.pelrerix_opensdk.floatWindow;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PointF;
import android.support.annotation.NonNull;

public class LiveFloat {

    public static void show() {
        show(FloatProperties.DEFAULT_TAG);
    }

    public static void show(String tag) {
        LiveFloatManager.show(tag);
    }

    public static void hide() {
        hide(FloatProperties.DEFAULT_TAG);
    }

    public static void hide(String tag) {
        LiveFloatManager.hide(tag);
    }

    public static void dismiss() {
        dismiss(FloatProperties.DEFAULT_TAG);
    }

    public static void dismiss(String tag) {
        LiveFloatManager.remove(tag);
    }

    public static void updatePosition(int x, int y) {
        updatePosition(FloatProperties.DEFAULT_TAG, x, y);
    }

    /**
     * Does nothing when no window is registered under the tag.
     */
    public static void updatePosition(String tag, int x, int y) {
        FloatWindow window = LiveFloatManager.find(tag);
        if (window != null) {
            window.updatePosition(x, y);
        }
    }

    public static Builder createBuilder(@NonNull Context context, @NonNull FloatContent floatContent) {
        return new Builder(context, floatContent);
    }

    /**
     * Only the default-tag window is told about configuration changes; windows under other tags
     * are not.
     */
    public static void onConfigurationChanged(Configuration newConfig) {
        FloatWindow window = LiveFloatManager.find(FloatProperties.DEFAULT_TAG);
        if (window != null) {
            FloatContent content = window.getProperties().content;
            content.onConfigurationChanged(newConfig);
        }
    }


    public static class Builder {
        private final Context context;
        private final FloatProperties properties = new FloatProperties();

        Builder(@NonNull Context context, FloatContent floatContent) {
            this.context = context;
            properties.content = floatContent;
        }

        /**
         * Fractions of the screen size: (0.5, 0.2) centers the window horizontally with its top at
         * 20% of the screen height.
         */
        public Builder setPosition(float l, float t) {
            properties.relativePosition = new PointF(l, t);
            return this;
        }

        public Builder setTag(String tag) {
            properties.tag = tag;
            return this;
        }

        /**
         * Registers the window and adds it hidden; a later LiveFloat.show(tag) makes it visible. A
         * tag already in use leaves the existing window in place.
         */
        public void show() {
            if (properties.content == null) {
                return;
            }
            LiveFloatManager.add(context, properties);
        }
    }
}
