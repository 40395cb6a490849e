/*
 * Prepares a Taopai video-cut step for a picked local video. clipVideoAndReturnInTb works on a
 * clone of the caller's TaopaiParams, sets the local select-and-cut scene and navigates to the cut
 * page, while clipData fills the controller's current params and hands the Bundle back to the
 * caller. Both go through addClipParamToTaopaiParams, which writes the media element JSON, the
 * output directory, an aspect code from findBestSize, the maximum duration, tracking fields and an
 * optional preset range parsed by getTimeRange.
 */
package com.taobao.android.ugcvision.template.modules.mediapick.util;

import android.app.Activity;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.taobao.android.ugcvision.template.modules.mediapick.constant.UGCMediaPickConstant;
import com.taobao.android.ugcvision.template.util.StringUtil;
import com.taobao.pelrerix_opensdk.extend.decorate.data.CloneUtils;
import com.taobao.taopai.business.bizrouter.TPControllerInstance;
import com.taobao.taopai.business.bizrouter.grap.WorkflowRepo;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.util.PageUrlConstants;

public class ClipUtil {

    /**
     * @param originTimeRange   可空
     */
    public static void clipVideoAndReturnInTb(Activity activity, Fragment fr,
                                              TaopaiParams originTaopaiParams,
                                              String mediaPath,
                                              int mediaId,
                                              String originTimeRange,
                                              float clipTimeS,
                                              String tid,
                                              String mediaDuration,
                                              int index,
                                              boolean enableCutTouch) {
        Bundle bundle = new Bundle();
        // Works on the result of CloneUtils.clone rather than on originTaopaiParams, and it is
        // this object that goes into the bundle and into updateParams below.
        TaopaiParams params = CloneUtils.clone(originTaopaiParams);
        params.scene = WorkflowRepo.WorkFlow_LocalVideoSelectAndCut;
        addClipParamToTaopaiParams(bundle, params, mediaPath, mediaId,
                originTimeRange, clipTimeS, tid, mediaDuration, index, enableCutTouch);
        bundle.putSerializable("taopai_enter_param", params);
        // With a fragment, navigation uses the branch_localcut route hosted by that fragment;
        // without one it opens the clip page URL directly. Both pass request code 10002.
        if (fr != null) {
            TPControllerInstance.getInstance(activity).next(bundle, "branch_localcut", 10002, fr);
        } else {
            TPControllerInstance.getInstance(activity)
                    .nextTo(PageUrlConstants.VIDEO_CLIP_PAGE_URL, bundle, 10002, "branch_localcut");
        }
        // The controller's params are set to the modified clone after navigation has been started.
        TPControllerInstance.getInstance(activity).updateParams(params);
    }

    public static Bundle clipData(Activity activity,
                                  String mediaPath,
                                  int mediaId,
                                  String originTimeRange,
                                  float clipTimeS,
                                  String tid,
                                  String mediaDuration,
                                  int index,
                                  boolean enableCutTouch) {
        Bundle bundle = new Bundle();
        // No clone is made here, so the clip fields are written into whatever object getParams
        // returns.
        TaopaiParams params = TPControllerInstance.getInstance(activity).getParams();
        addClipParamToTaopaiParams(bundle, params, mediaPath, mediaId,
                originTimeRange, clipTimeS, tid, mediaDuration, index, enableCutTouch);
        bundle.putSerializable("taopai_enter_param", params);
        // The template-page flag is copied from the launching intent into the returned bundle and
        // defaults to false.
        boolean fromTempletePage = activity.getIntent().getBooleanExtra("from_qn_templete_record_page", false);
        bundle.putBoolean("from_qn_templete_record_page", fromTempletePage);
        return bundle;
    }


    public static void addClipParamToTaopaiParams(Bundle bundle,
                                                  TaopaiParams params,
                                                  String mediaPath,
                                                  int mediaId,
                                                  String originTimeRange,
                                                  float clipTimeS,
                                                  String tid,
                                                  String mediaDuration,
                                                  int index,
                                                  boolean enableCutTouch) {
        // Builds a one-element JSON array by string concatenation, with mediaId quoted as a
        // string. Example: path /a.mp4 and id 7 give [{"fileUrl": "/a.mp4","mediaId": "7"}].
        params.elements = "[{\"fileUrl\": \"" +
                mediaPath + "\"," +
                "\"mediaId\": \"" +
                mediaId +
                "\"}]";
        params.outPutDir = UGCMediaPickConstant.EXPORT_PATH_CLIP;
        params.enableCutTouch = enableCutTouch;
        // Reads the video's metadata from the file, so this step does disk I/O.
        params.defaultAspectRatio = findBestSize(mediaPath);
        long[] timeRange = getTimeRange(originTimeRange);
        // The preset point is added only when originTimeRange parses; otherwise the bundle gets no
        // clip_preset_point key.
        if (timeRange != null) {
            bundle.putLongArray("clip_preset_point", timeRange);
        }
        params.setMaxDurationSF(clipTimeS);
        params.trackParams.put("material_duration", mediaDuration);
        params.trackParams.put("tid", tid);
        // clipTimeS is in seconds and the product is a float, so 2.5 is stored as 2500.0.
        params.trackParams.put("fragment_duration", String.valueOf(clipTimeS * 1000));
        params.trackParams.put("index", String.valueOf(index));
    }

    public static long[] getTimeRange(String timeRange) {
        // Null or empty input returns null, which means no preset range.
        if (TextUtils.isEmpty(timeRange)) {
            return null;
        }
        try {
            String[] tmpArray = timeRange.split(",");
            // Expects two comma-separated longs: "1000,4000" gives {1000, 4000}. A single part or
            // a non-number lands in the catch and returns null, and parts after the second are
            // ignored.
            return new long[]{Long.parseLong(tmpArray[0]), Long.parseLong(tmpArray[1])};
        } catch (Throwable e) {
            return null;
        }
    }


    // Picks the aspect-ratio code whose ratio is closest to the video's displayed size
    public static int findBestSize(String path) {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(path);
            int w = StringUtil.getInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH), 0);
            int h = StringUtil.getInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT), 0);
            int rotate = StringUtil.getInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION), 0);
            // Mapping the rectangle through a 90 or 270 rotation swaps width and height, so
            // 1920x1080 rotated 90 becomes 1080x1920 and the ratio matches how the video is shown.
            if (rotate != 0) {
                RectF src = new RectF(0, 0, w, h);
                Matrix matrix = new Matrix();
                matrix.postRotate(rotate);
                matrix.mapRect(src);
                w = (int) src.width();
                h = (int) src.height();
            }

            // size[i] is the code returned for ratioList[i], so the two arrays must keep the same
            // length and order.
            int[] size = new int[]{2, 4, 1, 8};
            float[] ratioList = new float[]{1f, 16f / 9f, 9f / 16f, 3f / 4f};

            int bestIndex = 0;
            // The start value is larger than any ordinary ratio difference, so the first entry is
            // taken on the first pass.
            float diff = 10000;
            // Example: 1080x1920 gives 0.5625, which equals 9/16, so index 2 wins and code 1 is
            // returned. Ties keep the earlier index because the comparison is strict.
            float sourceRatio = w * 1.0f / h;
            for (int i = 0; i < ratioList.length; i++) {
                float tmpDiff = Math.abs(ratioList[i] - sourceRatio);
                if (tmpDiff < diff) {
                    diff = tmpDiff;
                    bestIndex = i;
                }
            }
            return size[bestIndex];
        } catch (Exception e) {
            // Any failure while reading the file falls back to code 1.
            return 1;
        } finally {
            try {
                mmr.release();
            } catch (Exception ignored) { // release() declares IOException from API 29
            }
        }
    }

}
