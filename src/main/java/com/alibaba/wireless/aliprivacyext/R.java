package com.alibaba.wireless.aliprivacyext;

public final class R {

    public static final class drawable {
        public static final int weex_error = 2131233650;

        private drawable() {
        }
    }
}
