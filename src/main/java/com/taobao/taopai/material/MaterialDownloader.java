package com.taobao.taopai.material;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.taopai.material.request.base.BaseMaterialParams;
import com.taobao.taopai.material.request.musicreport.MusicReportBusiness;
import com.taobao.taopai.material.request.musicreport.MusicReportParams;
import com.taobao.taopai.material.request.musicurl.MusicUrlBusiness;
import com.taobao.taopai.material.request.musicurl.MusicUrlListener;
import com.taobao.taopai.material.request.musicurl.MusicUrlParams;

/**
 * Entry of the material requests for the screens that use materials. init sets the business line
 * (and scene) that requests are made for; each instance then starts requests, filling in that line
 * and scene where the caller's params leave them unset.
 */
public class MaterialDownloader {

    private static String sBizLine = "guangguang";
    private static String sBizScene = "guangguang";

    public static void init(Context context, String bizLine) {
        prefetch(context, bizLine, "");
    }

    public static void initialize(Context context, String bizLine) {
        prefetch(context, bizLine, "");
    }

    /**
     * Each empty value falls back to the other one; if both are empty the previous values stay.
     */
    public static void prefetch(Context context, String bizLine, String bizScene) {
        if (!TextUtils.isEmpty(bizLine)) {
            sBizLine = bizLine;
        } else if (!TextUtils.isEmpty(bizScene)) {
            sBizLine = bizScene;
        }
        if (!TextUtils.isEmpty(bizScene)) {
            sBizScene = bizScene;
        } else if (!TextUtils.isEmpty(bizLine)) {
            sBizScene = bizLine;
        }
    }

    private static <P extends BaseMaterialParams> P withBiz(P params) {
        if (TextUtils.isEmpty(params.getBizLine())) {
            params.setBizLine(sBizLine);
        }
        if (TextUtils.isEmpty(params.getBizScene())) {
            params.setBizScene(sBizScene);
        }
        return params;
    }

    /**
     * Reports a music event; the answer is not waited for.
     */
    public void reportMusic(MusicReportParams params) {
        new MusicReportBusiness(withBiz(params), null).request();
    }

    public void requestMusicUrl(MusicUrlParams params, MusicUrlListener listener) {
        new MusicUrlBusiness(withBiz(params), listener).request();
    }
}
