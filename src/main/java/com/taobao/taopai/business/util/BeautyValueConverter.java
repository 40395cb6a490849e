package com.taobao.taopai.business.util;

import com.taobao.orange.OrangeConfig;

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

    public static boolean isHighResDisabled() {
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

    public static boolean isOnionDarkStyle() {
        return false;
    }

    public static boolean isReturnOriginImage() {
        return false;
    }

    /** Whether editing after capture is switched off: unset, so editing stays on. */
    public static boolean isEditDisabled() {
        return false;
    }

    /** Whether the record page always opens the built-in editor, skipping the "videoEdit" route: unset. */
    public static boolean isEditEnabled() {
        return false;
    }

    /** Whether the music picker shows the recommended list its opener hands in as it is: unset. */
    public static boolean useRecommendListDirectly() {
        return false;
    }

    /** A named switch; none is configured, so the given default holds. */
    public static boolean getFlag(String key, boolean defaultValue) {
        return defaultValue;
    }

    /** Free storage (MB) a video capture needs: no minimum is configured. */
    public static long getVideoMinStorage(OrangeConfig config) {
        return 0;
    }

    /** Free storage (MB) a photo capture needs: no minimum is configured. */
    public static long getPhotoMinStorage(OrangeConfig config) {
        return 0;
    }

    /** The device-evaluator switch for HD stickers, as text: unset. */
    public static String getDeviceEvaluatorSwitch() {
        return null;
    }

    /** The device level up to which HD stickers are used, as text: unset. */
    public static String getDeviceEvaluatorLevel() {
        return null;
    }

    /** The upload manager's weex page address: none configured, so the page renders no address. */
    public static String getUploadPageUrl() {
        return null;
    }

    /** Whether a scene's pages go on through the workflow's next scene: no scene is configured, so
     * each page hands its result back. */
    public static boolean useNewWorkflow(String bizScene, android.content.Context context) {
        return false;
    }

    /** The devices the recorder is switched off on: no list is configured. */
    public static String getRecordBlackList() {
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

    /** The configured upload size limit in bytes: none, so no project skips the export (MUPManager). */
    public static long getUploadFileSizeMax(OrangeConfig orangeConfig) {
        return 0;
    }

    /** Whether merging from the imported original video is switched off: unset, so it stays on. */
    public static boolean isCloseMergeByOrgVideo() {
        return false;
    }

    /** The export bit rate cap for a video over the upload limit: none configured (no cap). */
    public static int getExportMaxBitRate() {
        return -1;
    }

    /** Whether the preview page always opens the merge page, skipping the workflow's next step: unset. */
    public static boolean isBeautyEnabled() {
        return false;
    }

    /** The configured workflow DSL text: none, so the bundled asset is read. */
    public static String getWorkflowConfig() {
        return null;
    }
}
