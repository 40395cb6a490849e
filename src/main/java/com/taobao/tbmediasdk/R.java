package com.taobao.tbmediasdk;

public final class R {
    public static final class drawable {
        public static final int ic_launcher_background = 2131231473;

        private drawable() {
        }
    }

    public static final class string {
        public static final int app_name = 2131689809;

        private string() {
        }
    }
}
