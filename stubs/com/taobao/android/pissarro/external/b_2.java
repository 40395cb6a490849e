// Stand-in for the image editor SDK's options (com.taobao.android.pissarro.external.b_2, as its
// callers name it), made by its builder a_2: the crop ratio, a count and the editor's switches.
package com.taobao.android.pissarro.external;

public class b_2 {
    private AspectRatio aspectRatio;
    private int count;
    private int maxCount;

    public static class a_2 {
        private final b_2 config = new b_2();

        public a_2 a(AspectRatio aspectRatio) {
            config.aspectRatio = aspectRatio;
            return this;
        }

        /** The most pictures a pick may give. */
        public a_2 a(int maxCount) {
            config.maxCount = maxCount;
            return this;
        }

        public a_2 b(int count) {
            config.count = count;
            return this;
        }

        // The editor's on/off switches; the SDK that reads them is not in this app.
        public a_2 a(boolean on) {
            return this;
        }

        public a_2 b(boolean on) {
            return this;
        }

        public a_2 c(boolean on) {
            return this;
        }

        public a_2 d(boolean on) {
            return this;
        }

        public a_2 e(boolean on) {
            return this;
        }

        public a_2 f(boolean on) {
            return this;
        }

        public a_2 g(boolean on) {
            return this;
        }

        public b_2 a() {
            return config;
        }
    }
}
