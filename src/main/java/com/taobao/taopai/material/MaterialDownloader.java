package com.taobao.taopai.material;

import android.content.Context;

/**
 * Entry of the material SDK for the screens that download materials: it sets up the
 * {@link MaterialCenter} for a business line (and scene).
 */
public final class MaterialDownloader {

    private MaterialDownloader() {
    }

    public static void init(Context context, String bizLine) {
        MaterialCenter.init(context, bizLine);
    }

    public static void initialize(Context context, String bizLine) {
        MaterialCenter.init(context, bizLine);
    }

    public static void prefetch(Context context, String bizLine, String bizScene) {
        MaterialCenter.init(context, bizLine, bizScene);
    }
}
