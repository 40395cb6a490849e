// Stand-in for the image loader's entry point under its short name (com.taobao.phenix.g.b_2, as the callers
// name it): h() is the shared instance, a(module, url) and a(url) a new load of url (module counted with it). The load runs
// through this build's loader (PhenixCreator).
package com.taobao.phenix.g;

public class b_2 {
    private static final b_2 INSTANCE = new b_2();

    public static b_2 h() {
        return INSTANCE;
    }

    public c_2 a(String module, String url) {
        return new c_2(url);
    }

    /** A new load of url (no module named). */
    public c_2 a(String url) {
        return new c_2(url);
    }
}
