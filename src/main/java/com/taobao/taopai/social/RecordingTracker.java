/*
 * Sends tracking events for the video recording screen through TPUTUtil.trackControl, each tagged
 * with the caller's biz type, biz scene and mission id. One static recordingState string, set from
 * an int by setRecordingState, is shared by the static methods and by the instance's
 * addProperties. Most events attach it under "state", and trackModeSwitch reads it to choose
 * between "photo" and "video". Every event here uses RECORDER_PAGE_NAME as the page and "Button"
 * as the control type. TRACKER is a shared instance built with the recorder page name and its spm
 * value.
 */
package com.taobao.taopai.social;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.ut.VideoRecordingTracker;
import com.taobao.taopai.business.util.TPUTUtil;

import java.util.Map;

public class RecordingTracker extends VideoRecordingTracker {

    public static final String KEY_BIZ_TYPE = "biz_type";
    public static final String KEY_BIZ_SCENE = "biz_scene";
    public static final String KEY_BIZ_CODE = "biz_code";
    public static final String KEY_STATE = "state";

    public static final String RECORDER_PAGE_NAME = "Page_VideoRecording";
    public static final String SPM_CNT = "a211fk.12543806";
    public static final String PREVIEW_PAGE_NAME = "Page_VideoPreview";
    public static final String PREVIEW_SPM_CNT = "a211fk.12474877";
    /**
     * Holds the decimal text of the last value given to setRecordingState; it stays null until
     * that is first called.
     */
    public static String recordingState;

    public static final String CT_BUTTON = "Button";

    public static final RecordingTracker TRACKER = new RecordingTracker();

    public RecordingTracker() {
        // The page name and spm value are passed to VideoRecordingTracker, which the overridden
        // addProperties extends.
        super(RECORDER_PAGE_NAME, SPM_CNT);
    }

    public static void setRecordingState(int state){
        // Concatenating with an empty string gives the decimal text of the int, so 1 becomes "1"
        // and -1 becomes "-1".
        recordingState = state + "";
    }

    @Override
    protected void addProperties(Map<String, String> params) {
        // When no state is set, params is left unchanged. setRecordingState never gives an empty
        // string, but the field is public and can be assigned directly.
        if (recordingState == null || recordingState.equals("")){
            return;
        }
        params.put(KEY_STATE, recordingState);
    }

    public static void trackImportClick(TaopaiParams params) {
        Map<String, String> args = new TPUTUtil.CommonMap<String, String>();
        args.put(KEY_BIZ_TYPE, params.bizType);
        args.put(KEY_BIZ_SCENE, params.bizScene);
        args.put("missionID", params.missionId);
        // Unlike addProperties, this puts recordingState as it is, so the value may be null
        // before any state is set.
        args.put(KEY_STATE, recordingState);
        TPUTUtil.trackControl(RECORDER_PAGE_NAME, CT_BUTTON, "VideoRecording_Import", args);
    }

    public static void trackPreviewClick(TaopaiParams params) {
        Map<String, String> args = new TPUTUtil.CommonMap<String, String>();
        args.put(KEY_BIZ_TYPE, params.bizType);
        args.put(KEY_BIZ_SCENE, params.bizScene);
        args.put("missionID", params.missionId);
        // Unlike most events here, the preview and confirm clicks send no state.
        TPUTUtil.trackControl(RECORDER_PAGE_NAME, CT_BUTTON, "RecordPreview", args);
    }

    public static void trackConfirmClick(TaopaiParams params){
        Map<String, String> args = new TPUTUtil.CommonMap<String, String>();
        args.put(KEY_BIZ_TYPE, params.bizType);
        args.put(KEY_BIZ_SCENE, params.bizScene);
        args.put("missionID", params.missionId);
        TPUTUtil.trackControl(RECORDER_PAGE_NAME, CT_BUTTON, "VideoRecording_Confirm", args);
    }


    /**
     * Maps the frame flag (1, 2, 4 or 8) to the reported "Frameswitch" value; other flags report none.
     */
    public static void trackFrameSwitch(int flag,TaopaiParams params){
        Map<String, String> args = new TPUTUtil.CommonMap<String, String>();
        args.put(KEY_BIZ_TYPE, params.bizType);
        args.put(KEY_BIZ_SCENE, params.bizScene);
        args.put("missionID", params.missionId);
        args.put(KEY_STATE, recordingState);
        switch (flag){
            case 1:
                args.put("Frameswitch", "1");
                break;
            case 2:
                args.put("Frameswitch", "2");
                break;
            case 4:
                args.put("Frameswitch", "0");
                break;
            case 8:
                args.put("Frameswitch", "3");
                break;
        }

        // The event is still sent for any other flag, for example 3, but without a "Frameswitch"
        // entry.
        TPUTUtil.trackControl(RECORDER_PAGE_NAME, CT_BUTTON, "VideoRecording_Frame", args);
    }

    public static void trackTimeCountdown(TaopaiParams params,int can){
        Map<String, String> args = new TPUTUtil.CommonMap<String, String>();
        args.put(KEY_BIZ_TYPE, params.bizType);
        args.put(KEY_BIZ_SCENE, params.bizScene);
        args.put("missionID", params.missionId);
        // The flag is inverted arithmetically: can 0 sends "1" and can 1 sends "0". Any other
        // value also passes through, so can 2 sends "-1".
        args.put("Countdownswitch", String.valueOf(1 - can));
        args.put(KEY_STATE, recordingState);
        TPUTUtil.trackControl(RECORDER_PAGE_NAME, CT_BUTTON, "VideoRecording_Time", args);
    }

    public static void trackModeSwitch(TaopaiParams params){
        // With no state set, no mode-switch event is sent at all.
        if (recordingState == null || recordingState.equals("")){
            return;
        }
        Map<String, String> args = new TPUTUtil.CommonMap<String, String>();
        args.put(KEY_BIZ_TYPE, params.bizType);
        args.put(KEY_BIZ_SCENE, params.bizScene);
        args.put("missionID", params.missionId);
        // Only a state of 1 reports "photo"; any other number, such as 0 or 2, reports "video".
        args.put("mode", Integer.parseInt(recordingState) == 1 ? "photo" : "video");
        TPUTUtil.trackControl(RECORDER_PAGE_NAME, CT_BUTTON, "Switch", args);
    }

    public static void trackTakePicture(TaopaiParams params){
        Map<String, String> args = new TPUTUtil.CommonMap<String, String>();
        args.put(KEY_BIZ_TYPE, params.bizType);
        args.put(KEY_BIZ_SCENE, params.bizScene);
        args.put("missionID", params.missionId);
        args.put(KEY_STATE, recordingState);
        TPUTUtil.trackControl(RECORDER_PAGE_NAME, CT_BUTTON, "Recording_takePic", args);
    }

    public static void trackCameraLens(TaopaiParams params, int can){
        // Any value other than 1 collapses to 0, so result is always 0 or 1.
        int result = 1 == can ? 1 : 0;
        Map<String, String> args = new TPUTUtil.CommonMap<String, String>();
        args.put(KEY_BIZ_TYPE, params.bizType);
        args.put(KEY_BIZ_SCENE, params.bizScene);
        args.put("missionID", params.missionId);
        // The XOR flips result: can 1 sends "0", and any other can, for example 0 or 5, sends "1".
        args.put("cameralens", String.valueOf(1 ^ result));
        args.put(KEY_STATE, recordingState);
        TPUTUtil.trackControl(RECORDER_PAGE_NAME, CT_BUTTON, "VideoRecording_CameraLens", args);

    }

    public static void trackSpeed(TaopaiParams params){
        Map<String, String> args = new TPUTUtil.CommonMap<String, String>();
        // The remaining methods share one pattern: the three business values, the current state
        // (possibly null) and a fixed control name.
        args.put(KEY_BIZ_TYPE, params.bizType);
        args.put(KEY_BIZ_SCENE, params.bizScene);
        args.put("missionID", params.missionId);
        args.put(KEY_STATE, recordingState);
        TPUTUtil.trackControl(RECORDER_PAGE_NAME, CT_BUTTON, "VideoRecording_Speed", args);
    }

    public static void trackFilterEntry(TaopaiParams params){
        Map<String, String> args = new TPUTUtil.CommonMap<String, String>();
        args.put(KEY_BIZ_TYPE, params.bizType);
        args.put(KEY_BIZ_SCENE, params.bizScene);
        args.put("missionID", params.missionId);
        args.put(KEY_STATE, recordingState);
        TPUTUtil.trackControl(RECORDER_PAGE_NAME, CT_BUTTON, "filterEntry", args);
    }

    public static void trackMusic(TaopaiParams params){
        Map<String, String> args = new TPUTUtil.CommonMap<String, String>();
        args.put(KEY_BIZ_TYPE, params.bizType);
        args.put(KEY_BIZ_SCENE, params.bizScene);
        args.put("missionID", params.missionId);
        args.put(KEY_STATE, recordingState);
        TPUTUtil.trackControl(RECORDER_PAGE_NAME, CT_BUTTON, "VideoRecording_Music", args);
    }

    public static void trackFilterSlide(TaopaiParams params){
        Map<String, String> args = new TPUTUtil.CommonMap<String, String>();
        args.put(KEY_BIZ_TYPE, params.bizType);
        args.put(KEY_BIZ_SCENE, params.bizScene);
        args.put("missionID", params.missionId);
        args.put(KEY_STATE, recordingState);
        TPUTUtil.trackControl(RECORDER_PAGE_NAME, CT_BUTTON, "Tool_FilterSlide", args);
    }

}
