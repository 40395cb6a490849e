/*
 * Logs each publishing failure and commits it as an app-monitor alarm under one module, with a
 * point name and an error code for each kind of failure. One shared instance keeps the page's biz
 * info and media type, which initBizInfo and updateMediaMeta set, and only the TNode render
 * failure adds them to its message.
 */
package com.taobao.umipublish.ayscpublish.monitor;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.umipublish.biz.service.UmiUrlService;
import com.taobao.umipublish.util.UmiLog;

/** Records the failures of the publishing flow (logged, and counted as app-monitor alarms). */
public class UmiPublishMonitor {
    public static final String MODULE = "umi_publish";
    private static final UmiPublishMonitor INSTANCE = new UmiPublishMonitor();

    public static UmiPublishMonitor getInstance() {
        return INSTANCE;
    }

    /** The biz code and publish session of the page that runs, told with each page failure. */
    private String mBizInfo = "";
    /** The type of the media the page holds last ("image"/"video"). */
    private String mMediaType = "";

    public void initBizInfo() {
        UmiUrlService urlService = UmiUrlService.getInstance();
        // Gives "code|session", with an empty session when the URL has no umi_pub_session; the
        // media type is reset because the new page has not yet reported one.
        mBizInfo = urlService.getPublishBizCode() + "|" + urlService.getUrlParam("umi_pub_session", "");
        mMediaType = "";
    }

    public void updateMediaMeta(JSONObject media) {
        // String.valueOf turns a missing type into the text "null", while a null media gives an
        // empty type.
        mMediaType = media == null ? "" : String.valueOf(media.getString("type"));
    }

    public void publishTNodeRenderFail(String error) {
        UmiLog.e("UmiPublishMonitor", "tnode render fail: " + error);
        // The message ends with the context: error "x", biz info "c|s" and type "video" give "x
        // [c|s|video]".
        AppMonitor.Alarm.commitFail(MODULE, "tnode_render", "TNODE_RENDER_FAIL",
                error + " [" + mBizInfo + "|" + mMediaType + "]");
    }

    public void publishWeexRenderFail(String error) {
        UmiLog.e("UmiPublishMonitor", "weex render fail: " + error);
        AppMonitor.Alarm.commitFail(MODULE, "weex_render", "WEEX_RENDER_FAIL", error);
    }

    public void editVideoExportFail(String error) {
        UmiLog.e("UmiPublishMonitor", "video export fail: " + error);
        AppMonitor.Alarm.commitFail(MODULE, "video_export", "VIDEO_EXPORT_FAIL", error);
    }

    public void publishFormSubmitFail(String error) {
        UmiLog.e("UmiPublishMonitor", "form submit fail: " + error);
        AppMonitor.Alarm.commitFail(MODULE, "form_submit", "FORM_SUBMIT_FAIL", error);
    }

    public static void logE(String tag, String msg) {
        UmiLog.e(tag, msg);
    }
}
