// Stand-in for the runtime-permission kit's request entry under its short name (com.taobao.runtimepermission.b_2,
// as the callers name it): a(context, permissions) builds a request; a(text) is the rationale, a(runnable) runs
// when granted, b(runnable) when denied, b() executes it. As CameraManualFocusCompat, it answers from the
// permissions the app holds and asks the user nothing.
package com.taobao.runtimepermission;

import android.content.Context;

public class b_2 {

    public static Request a(Context context, String[] permissions) {
        return new Request(CameraManualFocusCompat.request(context, permissions));
    }

    public static class Request {
        private final CameraManualFocusCompat.Request request;

        Request(CameraManualFocusCompat.Request request) {
            this.request = request;
        }

        public Request a(String rationale) {
            request.rationale(rationale);
            return this;
        }

        public Request a(Runnable onGranted) {
            request.onGranted(onGranted);
            return this;
        }

        public Request b(Runnable onDenied) {
            request.onDenied(onDenied);
            return this;
        }

        public void b() {
            request.execute();
        }
    }
}
