package com.taobao.taopai.business.util;

/**
 * The feature switches the launch parameters are checked against. The first commit doesn't hold
 * their config keys or values, so every switch stays unset (off) and every scene is a plain one.
 */
public class BeautyValueConverter {

    public static boolean isSmartRecommendationEnabled() {
        return false;
    }

    public static boolean isCustomRouteScene(String bizScene) {
        return false;
    }

    public static boolean isDraftAutoSaveEnabled() {
        return false;
    }

    public static boolean isProductTemplateEnabled() {
        return false;
    }

    public static boolean isHighResolutionEnabled() {
        return false;
    }

    public static boolean isHighResolutionScene(String bizScene) {
        return false;
    }

    public static boolean isLimitedAccess() {
        return false;
    }

    public static boolean shouldUseFilePath() {
        return false;
    }

    public static boolean isSpecialScene(String bizScene) {
        return false;
    }

    public static boolean isFilterAutoSelect() {
        return false;
    }

    /** The upload manager's weex page address: none configured, so the page renders no address. */
    public static String getUploadPageUrl() {
        return null;
    }

    /** The whitening value as loaded; no remote override stands, so it is kept. */
    public static float adjustSkinType(float value) {
        return value;
    }

    /** The smoothing (buffing) value as loaded; no remote override stands, so it is kept. */
    public static float adjustSkinBeauty(float value) {
        return value;
    }

    /** The configured workflow DSL text: none, so the bundled asset is read. */
    public static String getWorkflowConfig() {
        return null;
    }
}
