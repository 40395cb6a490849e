// Stand-in for the JSI engine's context reload listener (com.alibaba.jsi.standard.a_2, a shrunk name).
package com.alibaba.jsi.standard;

public interface a_2 {
    void onReload(JSContext context);
}
