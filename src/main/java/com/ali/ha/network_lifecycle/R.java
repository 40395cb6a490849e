package com.ali.ha.network_lifecycle;

public final class R {

    public static final class string {
        public static final int app_name = 2131689809;

        private string() {
        }
    }
}
