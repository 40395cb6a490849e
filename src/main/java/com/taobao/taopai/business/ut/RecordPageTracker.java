/*
 * Sends the video recording page's tracking events and failure alarms. One shared TRACKER is built
 * for "Page_VideoRecording", and its instance methods put event details such as tag, beauty type,
 * ratio, clip count and duration into a map or builder before handing them to the inherited send
 * methods. onAccountLog is static and commits directly through TPUTUtil instead. addProperties
 * only forwards to the getPageProperties hook, so a subclass supplies the page properties.
 */
package com.taobao.taopai.business.ut;

import android.media.MediaFormat;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.request.recordtag.TagInfo;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.clip.TPClipManager;
import com.taobao.taopai.clip.TPVideoBean;
import com.taobao.taopai.business.project.Project;

import java.util.Map;

/**
 * Tracker for the video record page (TPRecordVideoActivity and its panels). Button events go out
 * through PageTracker2 with the page's params; failures are committed as alarms.
 */
public class RecordPageTracker extends PageTracker2 {

    /**
     * The static onAccountLog does not go through this instance, so it repeats this page name as
     * its own literal.
     */
    public static final RecordPageTracker TRACKER =
            new RecordPageTracker("Page_VideoRecording", VideoRecordingTracker.RECORD_SPM_CNT);

    public RecordPageTracker(String page, String spmCnt) {
        super(page, spmCnt);
    }

    /**
     * Subclasses add page-level properties here; they are put on the page when it is entered.
     */
    protected void getPageProperties(Map<String, String> properties) {
    }

    @Override
    protected void addProperties(Map<String, String> map) {
        // The base hook is empty, so this class adds no page properties unless a subclass
        // overrides the hook.
        getPageProperties(map);
    }

    /** The account button of the record page was clicked. */
    public static void onAccountLog() {
        // The page name here must match the one TRACKER is built with, or account clicks are
        // logged under a different page.
        TPUTUtil.commit("Page_VideoRecording", "Button", "VideoRecording_Account",
                new TPUTUtil.CommonMap<String, String>());
    }

    public void materialRecordTagExpose() {
        sendHit(newEventBuilder("MaterialRecordTag_Exposure"));
    }

    public void materialRecordTagChange(TagInfo tagInfo, TaopaiParams params) {
        Map<String, String> args = new TPUTUtil.CommonMap<>();
        // A null tagInfo still puts the "tag" key, with a null value, instead of leaving it out.
        args.put("tag", tagInfo != null ? tagInfo.desc : null);
        sendButtonEventWithProps("MaterialRecordTag", params, args);
    }

    public void specificBeautySelected(String type, TaopaiParams params) {
        Map<String, String> args = new TPUTUtil.CommonMap<>();
        args.put("type", type);
        sendButtonEventWithProps("Beauty", params, args);
    }

    public void onEmoji(TaopaiParams params) {
        sendButtonEvent("Emoji", params);
    }

    public void onConfirmCancel() {
        sendNamedHit("ConfirmCancel");
    }

    public void onShowSettings() {
        sendNamedHit("Settings");
    }

    public void onVideoAspectRatioChanged(int ratio) {
        // The ratio is sent as decimal text; for example, 1 becomes "1".
        sendHit(newButtonBuilder("Frame").setProperty("ratio", String.valueOf(ratio)));
    }

    public void onRecordComplete(TPClipManager clipManager, Project project, TaopaiParams params) {
        Map<String, String> args = new TPUTUtil.CommonMap<>();
        // clipManager must not be null, because the clip count and duration are read from it
        // directly.
        args.put("clip_count", String.valueOf(clipManager.getClipCount()));
        args.put("duration", String.valueOf(clipManager.getDuration()));
        sendButtonEventWithProps("VideoRecording_Complete", params, args);
    }

    public void onCorruptedMediaFile(TPVideoBean bean) {
        // bean must not be null; its videoFile becomes the alarm's detail argument.
        commitFailAlarm("Record", "MediaFile", "CORRUPTED", bean.videoFile);
    }

    public void onAudioRecordConfigureFailed(MediaFormat format, Throwable error) {
        // String.valueOf turns a null format or error into the text "null" rather than throwing.
        commitFailAlarm("Record", "AudioConfigure", String.valueOf(format), String.valueOf(error));
    }
}
