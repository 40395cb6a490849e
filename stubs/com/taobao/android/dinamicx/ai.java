// Stand-in for the DinamicX engine's render options (com.taobao.android.dinamicx.ai, DXRenderOptions):
// how a render measures the root view. Built through a_2: a(int) the width measure spec, a(Map) the
// trace context it carries, a() builds.
package com.taobao.android.dinamicx;

public class ai {
    final int widthSpec;

    ai(a_2 builder) {
        this.widthSpec = builder.widthSpec;
    }

    public static class a_2 {
        private int widthSpec;

        public a_2 a(int widthSpec) {
            this.widthSpec = widthSpec;
            return this;
        }

        /** The trace context the render carries. */
        public a_2 a(java.util.Map<String, String> traceContext) {
            this.traceContext = traceContext;
            return this;
        }

        private java.util.Map<String, String> traceContext;

        public ai a() {
            return new ai(this);
        }
    }
}
