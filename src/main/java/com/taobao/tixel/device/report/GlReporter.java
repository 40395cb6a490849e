/*
 * Records OpenGL ES details through DeviceReporter. The full GlInfo is recorded once per system
 * build, and each GlVersion is recorded under a key built from its major and minor numbers.
 */
package com.taobao.tixel.device.report;

import android.content.Context;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.taobao.retrovk.opengl.GlInfo;
import com.taobao.retrovk.opengl.GlVersion;
import com.taobao.taopai.tracking.ErrorReporter;

public class GlReporter {

    public static void report(@NonNull Context context, @NonNull ErrorReporter reporter, @NonNull GlInfo info) {
        DeviceReporter.report(context, reporter, "", () -> {
            return toJson(info);
        });
    }

    static private String toJson(GlInfo info) throws Exception {
        return JSON.toJSONString(info);
    }

    public static void reportGlVersion(@NonNull Context context, @NonNull ErrorReporter reporter, @NonNull GlVersion glES) {
        // The marker is the driver's version string, so a given ES version is reported again
        // whenever that string changes, not on every system update.
        DeviceReporter.reportIfChanged(context, reporter, glVersionKey(glES.majorVersion, glES.minorVersion), glES.versionString, () -> {
            return toVersionJson(glES);
        });
    }

    static private String toVersionJson(GlVersion glES) throws Exception {
        return JSON.toJSONString(glES);
    }

    /**
     * For example, major 3 and minor 2 give "OPENGL_ES_3_2".
     */
    static private String glVersionKey(int majorVersion, int minorVersion) {
        return "OPENGL_ES_"
            + majorVersion + "_"
            + minorVersion;
    }
}
