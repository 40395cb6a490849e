// Stand-in for the APM page-stage recorder under its short name (com.taobao.monitor.procedure.u):
// u.a.a(activity) gives the stage recorder of a page; stage begin a(name), end d(name, tags) and
// error a(name, msg, tags) are accepted and recorded nowhere (no monitoring server here).
package com.taobao.monitor.procedure;

import android.app.Activity;

import java.util.Map;

public class u {
    public static final u a = new u();
    private static final Stages STAGES = new Stages();

    public Stages a(Activity activity) {
        return STAGES;
    }

    public static class Stages {
        public void a(String stage) {
        }

        public void a(String stage, String errorMsg, Map<String, Object> tags) {
        }

        public void d(String stage, Map<String, Object> tags) {
        }
    }
}
