/*
 * Holds per-engine screen scaling choices and, through static helpers, classifies the device
 * screen as normal, legacy or compat using the global screen adapter. Each mode helper calls
 * detectScreenMode first and then compares the shared static screenMode, so the first detection
 * fixes the mode for the rest of the process. isScaleSupported and isScaleEnabled combine that
 * mode with the current orientation, and fromContext pulls the instance held by an engine
 * context's config.
 */
package com.taobao.android.dinamicx.model;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RestrictTo;

import com.taobao.android.dinamicx.DXEngineContext;
import com.taobao.android.dinamicx.DXGlobalCenter;
import com.taobao.android.dinamicx.DXScreenAdapter;
import com.taobao.android.dinamicx.DXWindowConfig;
import com.taobao.android.dinamicx.widget.utils.DXScreenTool;

/**
 * 用户自定义的屏幕配置
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class DXScreenConfig {
    public static final String CONST_IS_SCREEN_CONFIG = "isScreenConfig";
    public static final String WINDOW_WIDTH = "windowWidth";
    public static final String ENABLE_PORTRAIT_SCALE = "enablePortraitScale";
    public static final String ENABLE_LANDSCAPE_SCALE = "enableLandscapeScale";

    private static final int DX_SCREEN_MODE_UNKNOWN = 0;
    private static final int DX_SCREEN_MODE_NORMAL = 1;
    private static final int DX_SCREEN_MODE_LEGACY = 2;
    private static final int DX_SCREEN_MODE_COMPAT = 3;

    private boolean landscapeScale = false;
    private boolean portraitScale = false;
    private int windowWidth = -1;
    private DXWindowConfig config;

    /**
     * Shared by all instances and threads; stays 0 (unknown) until the first detection stores one
     * of the other three modes.
     */
    private static int screenMode = 0;

    /**
     * 判断是否处于Normal的屏幕模式:
     * 模式只分为三种不同屏幕类型，以及不接入
     *
     * @return 是否处于 Normal 模式
     */
    public static boolean isNormalMode(@NonNull Context context) {
        detectScreenMode(context);
        return screenMode == DX_SCREEN_MODE_NORMAL;
    }

    public static boolean isCompatMode(Context context) {
        detectScreenMode(context);
        return screenMode == DX_SCREEN_MODE_COMPAT;
    }

    public static boolean isLegacyMode(Context context) {
        detectScreenMode(context);
        return screenMode == DX_SCREEN_MODE_LEGACY;
    }

    private static void detectScreenMode(Context context) {
        // Detection only runs while the mode is unknown, so later calls reuse the first result
        // even if the adapter or the screen changes.
        if (screenMode == DX_SCREEN_MODE_UNKNOWN) {
            DXScreenAdapter impl = DXGlobalCenter.getScreenAdapter();
            // With no adapter the screen counts as normal; otherwise legacy is tested first and
            // only on KitKat or newer, so it wins over compat when both match.
            if (impl == null) {
                screenMode = DX_SCREEN_MODE_NORMAL;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                    && impl.isLegacyScreen(context)) {
                // legacy mode
                screenMode = DX_SCREEN_MODE_LEGACY;
            } else if (impl.isCompatScreen(context)) {
                // compat mode
                screenMode = DX_SCREEN_MODE_COMPAT;
            } else {
                screenMode = DX_SCREEN_MODE_NORMAL;
            }
        }
    }

    /**
     * 判断当前屏幕/模式是否支持缩放
     */
    public static boolean isScaleSupported(Context context) {
        DXScreenAdapter impl = DXGlobalCenter.getScreenAdapter();
        // isNormalMode runs detection first, so screenMode is set before it is read below. Scaling
        // is refused only when an adapter exists and the mode is compat, or legacy in landscape;
        // legacy in portrait returns true.
        if (!isNormalMode(context) && impl != null) {
            if (screenMode != DX_SCREEN_MODE_LEGACY
                    || !DXScreenTool.isPortrait()) {
                return false;
            }
        }
        return true;
    }

    /**
     * 从DXEngineContext中取出用户定制的屏幕配置
     *
     * @param context dx engine context
     */
    @Nullable
    public static DXScreenConfig fromContext(@Nullable DXEngineContext context) {
        // Returns null when the context or its config is missing, so callers must handle a null
        // screen config.
        if (context != null && context.getConfig() != null) {
            return context.getConfig().getScreenConfig();
        }
        return null;
    }

    /**
     * 辅助方法，判断用户定制的配置是否为当前屏幕方向启用了缩放
     *
     * @param config  用户传进来的定制项
     */
    public static boolean isScaleEnabled(DXScreenConfig config, Context context) {
        DXScreenAdapter impl = DXGlobalCenter.getScreenAdapter();
        // Only legacy or compat screens with both a user config and an adapter can enable scaling;
        // normal mode yields false whatever the config says.
        if (isNormalMode(context) || config == null || impl == null) {
            return false;
        }
        // Orientation is read at call time, so the same config can answer differently after a
        // rotation.
        if (DXScreenTool.isPortrait()) {
            // 走竖屏配置
            return config.getPortraitScale();
        } else {
            // 走横屏配置
            return config.getLandscapeScale();
        }
    }

    /**
     * 横屏状态是否启用缩放,默认false
     */
    public void setLandscapeScale(boolean landscapeScale) {
        this.landscapeScale = landscapeScale;
    }

    /**
     * 竖屏状态是否启动缩放,默认false
     */
    public void setPortraitScale(boolean portraitScale) {
        this.portraitScale = portraitScale;
    }

    public boolean getPortraitScale() {
        return portraitScale;
    }

    public boolean getLandscapeScale() {
        return landscapeScale;
    }

    /**
     * 获取用户自定义的窗口大小
     */
    public int getWindowWidth() {
        return windowWidth;
    }

    public DXWindowConfig getConfig() {
        return config;
    }
}
