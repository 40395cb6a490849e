package com.alibaba.motu.watch;

public final class R {
    public static final class bool {

        public static final int tbrest_test=0x7f04000b;

        private bool() {}
    };
};
