/*
 * Builds user-tracking hits with UTHitBuilder and sends them through the default UTAnalytics
 * tracker. Each method sets fixed page, arg1 and event id properties, adds values from its
 * arguments, and keeps nothing between calls.
 */
package com.taobao.taopai.business.common;

import android.text.TextUtils;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.maires.MaiResDependenceList;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

public class AnalyticsReporter {
    /**
     * Reports one dependency download outcome. item may be null, and then the material fields are
     * left out, but error is read unconditionally and must not be null. Both costs are sent as
     * decimal strings with no unit conversion.
     */
    public static void reportDownloadResult(MaiResDependenceList.MaiResDependenceItem item, DownloadError error,
                                            long totalCost, long downloadCost) {
        UTHitBuilders.UTHitBuilder hitBuilder = new UTHitBuilders.UTHitBuilder();
        hitBuilder.setProperty("_field_page", "TixelMAIDependenceDownload");
        hitBuilder.setProperty("_field_arg1", "DownloadComplete");
        hitBuilder.setProperty("_field_event_id", "19999");
        if (item != null) {
            hitBuilder.setProperty("materialIdentifier", String.valueOf(item.id));
            hitBuilder.setProperty("materialGroup", String.valueOf(item.materialGroup));
            hitBuilder.setProperty("materialType", String.valueOf(item.materialType));
        }
        hitBuilder.setProperty("errorType", String.valueOf(error.errorType));
        hitBuilder.setProperty("errorCode", error.errorCode);
        hitBuilder.setProperty("errorMsg", error.errorMsg);
        hitBuilder.setProperty("totalCost", String.valueOf(totalCost));
        hitBuilder.setProperty("downloadCost", String.valueOf(downloadCost));

        UTAnalytics.getInstance().getDefaultTracker().send(hitBuilder.build());
    }

    public static void reportPageView(TaopaiParams taopaiParams) {
        // taopaiParams must be non-null here. A null mediaType counts as video, so only an
        // explicit non-null value other than "video" selects the image page and arg1.
        boolean isVideo = taopaiParams.mediaType == null || TextUtils.equals(taopaiParams.mediaType, "video");
        String pageName = isVideo ? "Page_VideoRecording" : "Page_ImageCreate";
        String arg1 = isVideo ? "Page_VideoRecording_NewRecord" : "Page_ImageCreate";

        UTHitBuilders.UTHitBuilder hitBuilder = new UTHitBuilders.UTHitBuilder();
        hitBuilder.setProperty("_field_page", pageName);
        hitBuilder.setProperty("_field_arg1", arg1);
        hitBuilder.setProperty("_field_arg2", taopaiParams.bizScene);
        hitBuilder.setProperty("_field_event_id", "2201");

        UTAnalytics.getInstance().getDefaultTracker().send(hitBuilder.build());
    }

    public static void reportVideoPreview(TaopaiParams taopaiParams) {
        UTHitBuilders.UTHitBuilder hitBuilder = new UTHitBuilders.UTHitBuilder();
        hitBuilder.setProperty("_field_page", "Page_VideoPreview");
        hitBuilder.setProperty("_field_arg1", "Page_VideoPreview_merge_video-succeed");
        // Unlike reportPageView, null params are accepted here and send an empty arg2.
        hitBuilder.setProperty("_field_arg2", taopaiParams != null ? taopaiParams.bizScene: "");
        hitBuilder.setProperty("_field_event_id", "2201");

        UTAnalytics.getInstance().getDefaultTracker().send(hitBuilder.build());
    }
}
