package com.alibaba.triver.kit.alibaba;

public final class R {

    public final static class string {
        public final static int app_name = 2131689809;

        private string() {
        }
    }

}
