/*
 * Reports business events to the UT analytics tracker. Each static method fills a fresh hit
 * builder with page, arg1, event id and extra properties, then sends it at once through the
 * default tracker, with no state shared between calls. One method records the outcome of a
 * resource-dependency download; the other two record entry into creation and a successful video
 * merge.
 */
package com.taobao.taopai.business.common;

import android.text.TextUtils;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.maires.MaiResDependenceList;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

public class TPBusinessStat {
    private static final String PAGE_NAME_MAI_DEPENDENCE_DOWNLOAD_RESULT = "TixelMAIDependenceDownload";

    private static final String PARAM_KEY_materialIdentifier = "materialIdentifier";
    private static final String PARAM_KEY_materialGroup = "materialGroup";
    private static final String PARAM_KEY_materialType = "materialType";

    private static final String PARAM_KEY_totalCost = "totalCost";
    private static final String PARAM_KEY_downloadCost = "downloadCost";

    /**
     * tpError must be non-null, since its fields are read unconditionally. item may be null, and
     * then the three material properties are left out. Both costs are sent as decimal strings.
     */
    public static void statMAIDependenceResult(MaiResDependenceList.MaiResDependenceItem item, TpError tpError,
                                               long totalCost, long downloadCost) {
        UTHitBuilders.UTHitBuilder hitBuilder = new UTHitBuilders.UTHitBuilder();
        hitBuilder.setProperty("_field_page", PAGE_NAME_MAI_DEPENDENCE_DOWNLOAD_RESULT);
        hitBuilder.setProperty("_field_arg1", "DownloadComplete");
        hitBuilder.setProperty("_field_event_id", "19999");

        if (item != null) {
            hitBuilder.setProperty(PARAM_KEY_materialIdentifier, String.valueOf(item.id));
            hitBuilder.setProperty(PARAM_KEY_materialGroup, String.valueOf(item.materialGroup));
            hitBuilder.setProperty(PARAM_KEY_materialType, String.valueOf(item.materialType));
        }

        // errorType is turned into a string, while the code and message are passed as they are,
        // possibly null.
        hitBuilder.setProperty("errorType", String.valueOf(tpError.errorType));
        hitBuilder.setProperty("errorCode", tpError.errorCode);
        hitBuilder.setProperty("errorMsg", tpError.errorMsg);
        hitBuilder.setProperty(PARAM_KEY_totalCost, String.valueOf(totalCost));
        hitBuilder.setProperty(PARAM_KEY_downloadCost, String.valueOf(downloadCost));

        UTAnalytics.getInstance().getDefaultTracker().send(hitBuilder.build());
    }

    public static void statCreate(TaopaiParams params) {
        // A missing media type counts as video, so only an explicit value other than "video"
        // selects the image page names. params itself must be non-null.
        boolean isVideo = params.mediaType == null || TextUtils.equals(params.mediaType, "video");
        String pageName = isVideo ? "Page_VideoRecording" : "Page_ImageCreate";
        String arg1 = isVideo ? "Page_VideoRecording_NewRecord" : "Page_ImageCreate";
        UTHitBuilders.UTHitBuilder builder = new UTHitBuilders.UTHitBuilder();
        builder.setProperty("_field_page", pageName);
        builder.setProperty("_field_arg1", arg1);
        builder.setProperty("_field_arg2", params.bizScene);
        builder.setProperty("_field_event_id", "2201");

        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    public static void statVideoMergeFinish(TaopaiParams params) {
        UTHitBuilders.UTHitBuilder builder = new UTHitBuilders.UTHitBuilder();
        builder.setProperty("_field_page", "Page_VideoPreview");
        builder.setProperty("_field_arg1", "Page_VideoPreview_merge_video-succeed");
        // Unlike statCreate, this method accepts a null params and sends an empty scene.
        builder.setProperty("_field_arg2", (params != null) ? params.bizScene : "");
        builder.setProperty("_field_event_id", "2201");

        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }
}
