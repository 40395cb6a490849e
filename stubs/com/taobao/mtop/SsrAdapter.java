// Stand-in for the mtop SDK's server-side-render adapter com.taobao.mtop.SsrAdapter. No SSR server or config stands
// behind it: the service is kept and there are no unit configs (null).
package com.taobao.mtop;

import android.content.Context;

import java.util.HashMap;

import mtopsdk.ssrcore.MtopSsrService;

public class SsrAdapter {
    private static volatile MtopSsrService service;

    public static void registerService(MtopSsrService ssrService) {
        service = ssrService;
    }

    public static void init(Context context) {
    }

    public static HashMap getUnitConfigs() {
        return null;
    }
}
