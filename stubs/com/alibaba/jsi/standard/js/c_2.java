// Stand-in for a JSI engine scope (com.alibaba.jsi.standard.js.c_2, a shrunk name): values made while it
// is open belong to it; b() exits it.
package com.alibaba.jsi.standard.js;

import com.alibaba.jsi.standard.JSEngine;

public class c_2 {
    public c_2(JSEngine engine) {
    }

    public void b() {
    }
}
