// Stand-in for the runtime-permission kit's request entry under its short name (com.taobao.runtimepermission.b_2,
// as the callers name it, with its request builder a_2): a(context, permissions) builds a request; a(text) is the rationale, a(runnable) runs
// when granted, b(runnable) when denied, b() executes it. As CameraManualFocusCompat, it answers from the
// permissions the app holds and asks the user nothing.
package com.taobao.runtimepermission;

import android.content.Context;

public class b_2 {

    public static a_2 a(Context context, String[] permissions) {
        return new a_2(CameraManualFocusCompat.request(context, permissions));
    }

    public static class a_2 {
        private final CameraManualFocusCompat.Request request;

        a_2(CameraManualFocusCompat.Request request) {
            this.request = request;
        }

        public a_2 a(String rationale) {
            request.rationale(rationale);
            return this;
        }

        public a_2 a(Runnable onGranted) {
            request.onGranted(onGranted);
            return this;
        }

        public a_2 b(Runnable onDenied) {
            request.onDenied(onDenied);
            return this;
        }

        public void b() {
            request.execute();
        }
    }
}
