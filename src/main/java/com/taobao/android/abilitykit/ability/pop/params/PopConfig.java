/*
 * Parses a pop-up's display settings from a JSON object into an immutable-by-default value object,
 * applying defaults and clamping. fromJson is the only way to build one, because the constructor
 * is private. Heights are normalised so both lie in [0, 1] and the initial height never exceeds
 * the maximum. The animation name is resolved through AnimationRegistry into a handler at parse
 * time.
 */
package com.taobao.android.abilitykit.ability.pop.params;

import android.graphics.Color;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.abilitykit.utils.JsonReader;
import com.taobao.android.abilitykit.ability.pop.animation.PopAnimation;

public class PopConfig {
    public static final String TAK_ABILITY_SHOW_POP_BACKGROUND_MODE = "backgroundMode";
    public static final String TAK_ABILITY_SHOW_POP_BACKGROUND_STYLE = "backgroundStyle";
    public static final String TAK_ABILITY_SHOW_POP_TAP_TO_DISMISS_ENABLE = "tapEnable";
    public static final String TAK_ABILITY_SHOW_POP_PAN_ENABLE = "panEnable";
    public static final String TAK_ABILITY_SHOW_POP_ANIMATION = "animation";
    public static final String TAK_ABILITY_SHOW_POP_INIT_SHOW_HEIGHT = "originHeight";
    public static final String TAK_ABILITY_SHOW_POP_MAX_HEIGHT = "maxHeight";
    public static final String TAK_ABILITY_MATCH_CONTENT = "matchContent";

    public static final String ATTACH_MODE_VIEW = "view";
    public static final String ATTACH_MODE_WINDOW = "window";

    public static final float SIZE_FULL = 1.0f;
    public static final float SIZE_MATCH_CONTENT = -2.0f;

    private String backgroundMode;
    private String backgroundStyle;
    private String animation;
    private boolean tapEnable = true;
    private boolean panEnable = false;
    private float originHeight;
    private float maxHeight;
    private boolean matchContent;
    private boolean shouldBlockClose = false;
    private boolean showLoading = false;
    private int contentBackColor = 0;
    private String attachMode;
    private int cornerRadius;
    private boolean autoKeyboard;

    /**
     * Null when the configured animation name matches no registered animation. The raw name still
     * stays in the animation field.
     */
    @Nullable
    private PopAnimation animationHandler;

    /**
     * Private, so field initializers matter only as placeholders; fromJson overwrites every field
     * except animationHandler's lookup result.
     */
    private PopConfig() {
    }

    public static PopConfig fromJson(@Nullable JSONObject jsonObject) {
        PopConfig config = new PopConfig();
        config.backgroundMode = JsonReader.getString(jsonObject, TAK_ABILITY_SHOW_POP_BACKGROUND_MODE, "normal");
        config.animation = JsonReader.getString(jsonObject, TAK_ABILITY_SHOW_POP_ANIMATION, "fadeInOut");
        config.animationHandler = AnimationRegistry.find(config.animation);
        config.backgroundStyle = JsonReader.getString(jsonObject, TAK_ABILITY_SHOW_POP_BACKGROUND_STYLE, "");
        config.tapEnable = JsonReader.getBoolean(jsonObject, TAK_ABILITY_SHOW_POP_TAP_TO_DISMISS_ENABLE, true);
        config.panEnable = JsonReader.getBoolean(jsonObject, TAK_ABILITY_SHOW_POP_PAN_ENABLE, false);
        config.originHeight = JsonReader.getFloat(jsonObject, TAK_ABILITY_SHOW_POP_INIT_SHOW_HEIGHT, 0.9f);
        // The default for the max height is the origin height as read, before any clamping. For
        // example, with only originHeight 1.5 given, both start at 1.5 and each snaps to 1.
        config.maxHeight = JsonReader.getFloat(jsonObject, TAK_ABILITY_SHOW_POP_MAX_HEIGHT, config.originHeight);
        config.matchContent = JsonReader.getBoolean(jsonObject, TAK_ABILITY_MATCH_CONTENT, false);

        // Out-of-range heights snap to 0 or 1; the origin height never exceeds the max height
        if (config.originHeight <= 0 || config.originHeight > 1) {
            // Worked cases: 1.5 becomes 1, -0.3 becomes 0, and 0 itself stays 0. Only values in
            // (0, 1] pass through unchanged.
            config.originHeight = config.originHeight > 0 ? 1f : 0f;
        }
        if (config.maxHeight <= 0 || config.maxHeight > 1) {
            config.maxHeight = config.maxHeight > 0 ? 1f : 0f;
        }
        // For example, the default origin 0.9 with maxHeight 0.5 yields an origin of 0.5.
        if (config.originHeight > config.maxHeight) {
            config.originHeight = config.maxHeight;
        }

        config.shouldBlockClose = JsonReader.getBoolean(jsonObject, "shouldBlockClose", false);
        config.showLoading = JsonReader.getBoolean(jsonObject, "showLoading", false);

        // An unparseable colour string is swallowed by the catch, leaving contentBackColor at 0,
        // the transparent colour int.
        String tempColor = JsonReader.getString(jsonObject, "contentBackColor", null);
        if (tempColor != null) {
            try {
                config.contentBackColor = Color.parseColor(tempColor);
            } catch (IllegalArgumentException ignored) {

            }
        }

        // Any string is accepted here. The value is not checked against ATTACH_MODE_VIEW or
        // ATTACH_MODE_WINDOW.
        config.attachMode = JsonReader.getString(jsonObject, "attachMode", ATTACH_MODE_WINDOW);
        // Defaults to 27. Negative values are clamped to 0, and there is no upper bound.
        config.cornerRadius = JsonReader.getInt(jsonObject, "cornerRadius", 27);
        if (config.cornerRadius < 0) {
            config.cornerRadius = 0;
        }

        config.autoKeyboard = JsonReader.getBoolean(jsonObject, "autoKeyboard", true);
        return config;
    }

    public boolean isTapEnable() {
        return tapEnable;
    }

    public boolean isPanEnable() {
        return panEnable;
    }

    public float getOriginHeight() {
        return originHeight;
    }

    /**
     * Bypasses the clamping done in fromJson, so callers must keep the value consistent with
     * maxHeight themselves.
     */
    public void setOriginHeight(float originHeight) {
        this.originHeight = originHeight;
    }

    @Nullable
    public String getBackgroundMode() {
        return backgroundMode;
    }

    @Nullable
    public String getBackgroundStyle() {
        return backgroundStyle;
    }

    @Nullable
    public PopAnimation getAnimationHandler() {
        return animationHandler;
    }

    public float getMaxHeight() {
        return maxHeight;
    }

    public boolean isMatchContent() {
        return matchContent;
    }

    public void setMatchContent(boolean arg) {
        this.matchContent = arg;
    }

    public boolean isShouldBlockClose() {
        return shouldBlockClose;
    }

    public void setShouldBlockClose(boolean arg) {
        this.shouldBlockClose = arg;
    }

    public boolean isShowLoading() {
        return this.showLoading;
    }

    public int getContentBackColor() {
        return this.contentBackColor;
    }

    public String getAttachMode() {
        return this.attachMode;
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    public boolean isAutoKeyboard() {
        return this.autoKeyboard;
    }
}
