/*
 * Reports button events on the video recording page through TPUTUtil.commit. Each event carries
 * the business type, scene and mission id taken from the caller's TaopaiParams. One static mode
 * string, set by setState, is shared by every method. Most events copy it into their properties,
 * switchState turns it into a photo/video mode, and getPageProperties adds it to the page
 * properties inherited from RecordPageTracker when it is non-empty. Call setState before the
 * events that should report a state.
 */
package com.taobao.taopai.social;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.ut.RecordPageTracker;
import com.taobao.taopai.business.util.TPUTUtil;

import java.util.Map;

public class SocialRecordTracker extends RecordPageTracker {

    /**
     * The constructor reads RECORDER_PAGE_NAME and SPM_CNT, which are declared further down. They
     * are compile-time String constants, so they are inlined and already hold their values while
     * this instance is built.
     */
    public static final SocialRecordTracker TRACKER = new SocialRecordTracker();

    public SocialRecordTracker() {
        super(RECORDER_PAGE_NAME, SPM_CNT);
    }

    /**
     * Shared by the instance and all static methods. It stays null until setState runs or the
     * public field is assigned.
     */
    public static String mState;
    public static void setState(int scene){
        // Stores the decimal form of the int, e.g. setState(1) gives "1". This lets switchState
        // parse it back with Integer.parseInt.
        mState = scene + "";
    }


    public static final String RECORDER_PAGE_NAME = "Page_VideoRecording";
    public static final String PREVIEW_PAGE_NAME = "Page_VideoPreview";
    public static final String SPM_CNT = "a211fk.12543806";
    public static final String PREVIEW_SPM_CNT = "a211fk.12474877";
    public static final String CT_BUTTON = "Button";
    public static final String KEY_STATE= "state";
    public static final String KEY_BIZ_TYPE = "biz_type";
    public static final String KEY_BIZ_CODE = "biz_code";
    public static final String KEY_BIZ_SCENE = "biz_scene";

    @Override
    protected void getPageProperties(Map<String, String> properties) {
        // Adds the state key only when a mode has been set, so pages opened before setState report
        // no state entry.
        if(mState != null && !mState.equals("")){
            properties.put(KEY_STATE, mState);
        }


    }

    public static void exportLocalVideo(TaopaiParams taopaiParams) {
        Map<String, String> properties = new TPUTUtil.CommonMap<>();
        properties.put(KEY_BIZ_TYPE, taopaiParams.bizType);
        properties.put(KEY_BIZ_SCENE, taopaiParams.bizScene);
        properties.put("missionID", taopaiParams.missionId);
        // Copies mState unchanged. Unlike getPageProperties, it puts the key even while mState is
        // null.
        properties.put(KEY_STATE, mState);
        TPUTUtil.commit(RECORDER_PAGE_NAME, CT_BUTTON, "VideoRecording_Import", properties);
    }

    /**
     * Along with recordDone, one of the two button events that report no state key.
     */
    public static void recordPreview(TaopaiParams taopaiParams) {
        Map<String, String> properties = new TPUTUtil.CommonMap<>();
        properties.put(KEY_BIZ_TYPE, taopaiParams.bizType);
        properties.put(KEY_BIZ_SCENE, taopaiParams.bizScene);
        properties.put("missionID", taopaiParams.missionId);
        TPUTUtil.commit(RECORDER_PAGE_NAME, CT_BUTTON, "RecordPreview", properties);
    }

    public static void recordDone(TaopaiParams taopaiParams){
        Map<String, String> properties = new TPUTUtil.CommonMap<>();
        properties.put(KEY_BIZ_TYPE, taopaiParams.bizType);
        properties.put(KEY_BIZ_SCENE, taopaiParams.bizScene);
        properties.put("missionID", taopaiParams.missionId);
        TPUTUtil.commit(RECORDER_PAGE_NAME, CT_BUTTON, "VideoRecording_Confirm", properties);
    }

    /**
     * 切换比例
     */
    public static void switchRatio(int aspectRatio, TaopaiParams taopaiParams) {
        Map<String, String> properties = new TPUTUtil.CommonMap<>();

        properties.put(KEY_BIZ_TYPE, taopaiParams.bizType);
        properties.put(KEY_BIZ_SCENE, taopaiParams.bizScene);
        properties.put("missionID", taopaiParams.missionId);
        properties.put(KEY_STATE, mState);

        // Converts the aspect-ratio flag into the reported frame index: 1 gives "1", 2 gives "2",
        // 4 gives "0" and 8 gives "3". Any other value leaves Frameswitch out, but the event is
        // still committed.
        switch (aspectRatio){
            case 1:
                properties.put("Frameswitch", "1");
                break;
            case 2:
                properties.put("Frameswitch", "2");
                break;
            case 4:
                properties.put("Frameswitch", "0");
                break;
            case 8:
                properties.put("Frameswitch", "3");
                break;
        }
        TPUTUtil.commit(RECORDER_PAGE_NAME, CT_BUTTON, "VideoRecording_Frame", properties);
    }

    /**
     * 设置倒计时
     */
    public static void recordCountdown(TaopaiParams taopaiParams, int timer){
        Map<String, String> properties = new TPUTUtil.CommonMap<>();
        properties.put(KEY_BIZ_TYPE, taopaiParams.bizType);
        properties.put(KEY_BIZ_SCENE, taopaiParams.bizScene);
        properties.put("missionID", taopaiParams.missionId);
        // Reports 1 minus the timer value: timer 0 gives "1", timer 1 gives "0" and timer 3 gives
        // "-2".
        properties.put("Countdownswitch", (1 - timer) + "");
        properties.put(KEY_STATE, mState);
        TPUTUtil.commit(RECORDER_PAGE_NAME, CT_BUTTON, "VideoRecording_Time", properties);
    }

    public static void switchState(TaopaiParams taopaiParams){
        // Without a mode there is nothing to map to photo or video, so no event is sent.
        if(mState == null || mState.equals("")){
            return;
        }

        Map<String, String> properties = new TPUTUtil.CommonMap<>();

        properties.put(KEY_BIZ_TYPE, taopaiParams.bizType);
        properties.put(KEY_BIZ_SCENE, taopaiParams.bizScene);
        properties.put("missionID", taopaiParams.missionId);
        // State 1 is reported as photo and every other number as video, e.g. "2" gives "video".
        properties.put("mode", Integer.parseInt(mState) == 1 ? "photo" : "video");
        TPUTUtil.commit(RECORDER_PAGE_NAME, CT_BUTTON, "Switch", properties);
    }

    public static void takePic(TaopaiParams taopaiParams) {
        Map<String, String> properties = new TPUTUtil.CommonMap<>();

        properties.put(KEY_BIZ_TYPE, taopaiParams.bizType);
        properties.put(KEY_BIZ_SCENE, taopaiParams.bizScene);
        properties.put("missionID", taopaiParams.missionId);
        properties.put(KEY_STATE, mState);
        TPUTUtil.commit(RECORDER_PAGE_NAME, CT_BUTTON, "Recording_takePic", properties);
    }

    public static void changeCameraFront(TaopaiParams taopaiParams, int value) {
        // Normalises value to 1 when it equals 1 and to 0 otherwise. The XOR below then inverts
        // it: value 1 reports "0" and any other value reports "1".
        int cameraLens = 1 == value ? 1 : 0;

        Map<String, String> properties = new TPUTUtil.CommonMap<>();

        properties.put(KEY_BIZ_TYPE, taopaiParams.bizType);
        properties.put(KEY_BIZ_SCENE, taopaiParams.bizScene);
        properties.put("missionID", taopaiParams.missionId);
        properties.put("cameralens", String.valueOf(cameraLens ^ 1));
        properties.put(KEY_STATE, mState);
        TPUTUtil.commit(RECORDER_PAGE_NAME, CT_BUTTON, "VideoRecording_CameraLens", properties);

    }

    public static void onSpeedEntrance(TaopaiParams taopaiParams) {
        Map<String, String> properties = new TPUTUtil.CommonMap<>();

        properties.put(KEY_BIZ_TYPE, taopaiParams.bizType);
        properties.put(KEY_BIZ_SCENE, taopaiParams.bizScene);
        properties.put("missionID", taopaiParams.missionId);
        properties.put(KEY_STATE, mState);
        TPUTUtil.commit(RECORDER_PAGE_NAME, CT_BUTTON, "VideoRecording_Speed", properties);
    }

    // 滤镜
    public static void onFilterClick(TaopaiParams taopaiParams) {

        Map<String, String> properties = new TPUTUtil.CommonMap<>();
        properties.put(KEY_BIZ_TYPE, taopaiParams.bizType);
        properties.put(KEY_BIZ_SCENE, taopaiParams.bizScene);
        properties.put("missionID", taopaiParams.missionId);
        properties.put(KEY_STATE, mState);
        TPUTUtil.commit(RECORDER_PAGE_NAME, CT_BUTTON, "filterEntry", properties);
    }

    public static void onMusicClick(TaopaiParams taopaiParams) {
        Map<String, String> properties = new TPUTUtil.CommonMap<>();

        properties.put(KEY_BIZ_TYPE, taopaiParams.bizType);
        properties.put(KEY_BIZ_SCENE, taopaiParams.bizScene);
        properties.put("missionID", taopaiParams.missionId);
        properties.put(KEY_STATE, mState);
        TPUTUtil.commit(RECORDER_PAGE_NAME, CT_BUTTON, "VideoRecording_Music", properties);
    }

    public static void onFilterSlide(TaopaiParams taopaiParams) {
        Map<String, String> properties = new TPUTUtil.CommonMap<>();

        properties.put(KEY_BIZ_TYPE, taopaiParams.bizType);
        properties.put(KEY_BIZ_SCENE, taopaiParams.bizScene);
        properties.put("missionID", taopaiParams.missionId);
        properties.put(KEY_STATE, mState);
        TPUTUtil.commit(RECORDER_PAGE_NAME, CT_BUTTON, "Tool_FilterSlide", properties);
    }
}
