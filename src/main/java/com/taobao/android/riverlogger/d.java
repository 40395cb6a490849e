package com.taobao.android.riverlogger;

/** The river logger under the short name some callers use (see RVLLog). */
public class d extends RVLLog {
    public static RVLBuilder a(RVLLevel level, String module) {
        return build(level, module);
    }

    public static void a(RVLLevel level, String module, String message) {
        log(level, module, message);
    }
}
