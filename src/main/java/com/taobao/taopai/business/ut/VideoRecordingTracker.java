/*
 * Sends analytics for the video recording page: filter, beauty, music, speed, countdown, light,
 * recording start and end, clip delete and emoji actions. Clicks mostly go through
 * TPUTUtil.trackControl and exposures through TPUTUtil.trackCustomEvent, each with a CommonMap of
 * arguments. Many methods add the same four session fields taken from TaopaiParams. A few use
 * inherited PageTracker2 helpers instead. Join errors are only logged, and stopMediaTracking
 * forwards an audio-not-ready report to TrackerKeys.
 */
package com.taobao.taopai.business.ut;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.business.util.TPUTUtil.CommonMap;
import com.taobao.taopai.clip.TPClipManager;
import com.taobao.taopai.log.Logger;

import java.util.Map;

public class VideoRecordingTracker extends PageTracker2 {
    public static final VideoRecordingTracker TRACKER = new VideoRecordingTracker();
    /**
     * spm-cnt used by the default constructor for "Page_VideoRecording".
     */
    public static final String RECORD_SPM_CNT = "a211fk.13204005";

    public static final String PROBLEM_SPM_CNT = "a211fk.10471546";

    // video recording mode
    protected VideoRecordingTracker(String pageName, String spmCnt) {
        super(pageName, spmCnt);
    }

    public VideoRecordingTracker() {
        super("Page_VideoRecording", RECORD_SPM_CNT);
    }

    public void trackReturnClick() {
        // Sent through an inherited helper, so it is attributed to this instance's page and
        // spm-cnt.
        sendNamedHit("VideoRecording_Return");
    }

    //滤镜点击
    public void trackFilterClick(String info) {
        // Only the filter name is sent with this click; no session fields from TaopaiParams are
        // added.
        Map<String,String> args = new CommonMap<>();
        args.put("FilterName",info);
        TPUTUtil.trackControl("VideoRecording","Button","Filter_Click",args);
    }

    //有滤镜的展现
    public void trackFilterContentExposure(String info) {
        Map<String,String> args = new CommonMap<>();
        args.put("FilterName",info);
        TPUTUtil.trackCustomEvent("Page_VideoRecording","Page_VideoRecording_Filter_content_Exposure",args);
    }

    //滤镜展示获取
    public void trackFilterExposure(TaopaiParams params) {
        Map<String,String> args = new CommonMap<>();
        // Session block repeated by later methods: biz_type and biz_scene copied directly,
        // umiPubSession from umiMissionId and missionID from missionId. params must not be null,
        // since each field is read directly.
        args.put("biz_type",params.bizType);
        args.put("biz_scene",params.bizScene);
        args.put("umiPubSession",params.umiMissionId);
        args.put("missionID",params.missionId);

        TPUTUtil.trackCustomEvent("Page_VideoRecording","Page_VideoRecording_Filter_Exposure",args);
    }

    //美颜点击
    public void trackBeautyClick(String info, TaopaiParams params) {
        Map<String,String> args = new CommonMap<>();
        // The beauty click sends the clicked type plus the four session fields.
        args.put("type",info);
        args.put("biz_type",params.bizType);
        args.put("biz_scene",params.bizScene);
        args.put("umiPubSession",params.umiMissionId);
        args.put("missionID",params.missionId);
        TPUTUtil.trackControl("VideoRecording","Button","Beauty",args);

    }

    //美颜展现
    public void trackBeautyExposure(TaopaiParams params) {
        Map<String,String> args = new CommonMap<>();
        args.put("biz_type",params.bizType);
        args.put("biz_scene",params.bizScene);
        args.put("umiPubSession",params.umiMissionId);
        args.put("missionID",params.missionId);
        TPUTUtil.trackCustomEvent("Page_VideoRecording","Page_VideoRecording_Beauty_Exposure",args);
    }

    //高级美颜展现
    public void trackFaceBeautyExposure(TaopaiParams params) {
        Map<String,String> args = new CommonMap<>();
        args.put("biz_type",params.bizType);
        args.put("biz_scene",params.bizScene);
        args.put("umiPubSession",params.umiMissionId);
        args.put("missionID",params.missionId);
        TPUTUtil.trackCustomEvent("Page_VideoRecording","Page_VideoRecording_FaceBeauty_Exposure",args);
    }

    //音乐编辑点击
    public void trackMusicEditClick(TaopaiParams params) {
        Map<String,String> args = new CommonMap<>();
        args.put("biz_type",params.bizType);
        args.put("biz_scene",params.bizScene);
        args.put("umiPubSession",params.umiMissionId);
        args.put("missionID",params.missionId);
        // Music edit clicks carry only the session fields and no music details.
        TPUTUtil.trackControl("VideoRecording","Button","Musicedit",args);
    }

    //使用音乐
    public void trackUseMusic(String musicId, String musicCategory) {

        Map<String,String> args = new CommonMap<>();
        // Sent without session fields; only the music id and category go with the click.
        args.put("MusicID",musicId);
        args.put("Musicclassify",musicCategory);
        TPUTUtil.trackControl("VideoRecording","Button","UseMusic",args);

    }

    //速度改变
    public void trackSpeedChange(int speed, TaopaiParams params) {
        Map<String,String> args = new CommonMap<>();
        // The value is offset by two before sending, e.g. speed 0 is sent as "2" and speed -2 as
        // "0".
        args.put("variable",(speed+2)+"");
        args.put("biz_type",params.bizType);
        args.put("biz_scene",params.bizScene);
        args.put("umiPubSession",params.umiMissionId);
        args.put("missionID",params.missionId);
        TPUTUtil.trackControl("VideoRecording","Button","VideoRecording_Speed",args);
    }

    //倒计时开关
    public void trackCountdownSwitch(boolean isOff) {
        Map<String,String> args = new CommonMap<>();
        // Inverted flag: isOff true sends "0" and false sends "1".
        args.put("Countdownswitch",isOff?"0":"1");
        TPUTUtil.trackControl("VideoRecording","Button","VideoRecording_Time",args);
    }

    public void trackLightSwitch(boolean isOff) {
        Map<String,String> args = new CommonMap<>();
        // Same inversion as the countdown switch: off sends "0", on sends "1".
        args.put("state",isOff?"0":"1");
        TPUTUtil.trackControl("VideoRecording","Button","VideoRecording_Light",args);
    }

    //开始录制
    public void trackRecordingStart(TaopaiParams params) {
        Map<String,String> args = new CommonMap<>();
        // Start and end share the control name "VideoRecording_Recording"; only state tells them
        // apart, "0" here and "1" at the end.
        args.put("state","0");
        args.put("biz_type",params.bizType);
        args.put("biz_scene",params.bizScene);
        args.put("umiPubSession",params.umiMissionId);
        args.put("missionID",params.missionId);
        TPUTUtil.trackControl("VideoRecording","Button","VideoRecording_Recording",args);

    }

    //结束录制
    public void trackRecordingEnd(TPClipManager track, TaopaiParams params) {
        Map<String,String> args = new CommonMap<>();
        // State "1" marks the end of recording under the same control name as the start.
        args.put("state","1");
        args.put("biz_type",params.bizType);
        args.put("biz_scene",params.bizScene);
        args.put("umiPubSession",params.umiMissionId);
        args.put("missionID",params.missionId);
        TPUTUtil.trackControl("VideoRecording","Button","VideoRecording_Recording",args);
    }

    //删除片段
    public void trackDelete() {
        // An empty map is passed, so the delete click carries no arguments.
        TPUTUtil.trackControl("VideoRecording","Button","VideoRecording_delete",new CommonMap<String, String>());
    }

    //emoji点击
    public void trackEmojiClick(TaopaiParams params) {
        // Sent through an inherited helper, which receives the params for its own fields.
        sendButtonEvent("VideoRecording_Emoji", params);
    }

    //emoji展现
    public void trackEmojiExposure(String emojiId, String emojiCategory, TaopaiParams params) {
        Map<String,String> args = new CommonMap<>();
        // Exposure of an emoji category: the emoji id and its category plus the session fields.
        args.put("EmojiID",emojiId);
        args.put("Emojiclassify",emojiCategory);
        args.put("biz_type",params.bizType);
        args.put("biz_scene",params.bizScene);
        args.put("umiPubSession",params.umiMissionId);
        args.put("missionID",params.missionId);
        TPUTUtil.trackCustomEvent("Page_VideoRecording","Page_VideoRecording_VideoRecording_EmojiExposure",args);
    }

    //emoji选择
    public void trackEmojiSelected(String emojiId, String emojiCategory, TaopaiParams params) {
        Map<String,String> args = new CommonMap<>();
        args.put("EmojiID",emojiId);
        args.put("Emojiclassify",emojiCategory);
        args.put("biz_type",params.bizType);
        args.put("biz_scene",params.bizScene);
        args.put("umiPubSession",params.umiMissionId);
        args.put("missionID",params.missionId);
        TPUTUtil.trackControl("Page_VideoRecording","Button","VideoRecording_EmojiSelected",args);
    }

    //emojiItem展现
    public void trackEmojiItemExposure(String emojiId, String itemId,TaopaiParams params) {
        Map<String,String> args = new CommonMap<>();
        // Item exposure pairs the emoji id with the item id rather than with a category.
        args.put("EmojiID",emojiId);
        args.put("itemID",itemId);
        args.put("biz_type",params.bizType);
        args.put("biz_scene",params.bizScene);
        args.put("umiPubSession",params.umiMissionId);
        args.put("missionID",params.missionId);
        TPUTUtil.trackCustomEvent("Page_VideoRecording","Page_VideoRecording_Emoji_item_Exposure",args);

    }

    public void reportJoinError(Throwable cause) {
        // Only logged locally; no analytics hit is sent.
        Logger.warnWithCause("VideoRecord", "onMediaJoinError", cause);
    }

    public void stopMediaTracking() {
        // Recording-side stop is reported as the audio-not-ready event on the shared TrackerKeys
        // tracker.
        TrackerKeys.TRACKER.reportAudioCaptureNotReady();
    }
}
