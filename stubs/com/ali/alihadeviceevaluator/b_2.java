// Stand-in for the device evaluator SDK's evaluation entry under its short name (com.ali.alihadeviceevaluator.b_2, as the
// callers name it): plain, no evaluation runs here, so there is no result (g() answers null).
package com.ali.alihadeviceevaluator;

public class b_2 {
    private static final b_2 INSTANCE = new b_2();

    /** An evaluation result: its device level (a). */
    public static class d {
        public int a;
    }

    public static b_2 a() {
        return INSTANCE;
    }

    public d g() {
        return null;
    }
}
