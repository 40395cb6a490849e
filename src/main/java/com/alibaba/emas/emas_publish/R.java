package com.alibaba.emas.emas_publish;

public final class R {

    public static final class string {
        private string() {
        }

        public static final int app_name = 0x7f0f0151;
    }

    public static final class bool {
        private bool() {
        }

        public static final int emas_publish_test = 0x7f050008;
    }
}
