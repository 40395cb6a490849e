// Stand-in for the JSI native function callback (com.alibaba.jsi.standard.js.h, a shrunk name).
package com.alibaba.jsi.standard.js;

public abstract class h {
    public abstract w onCallFunction(a_2 args);
}
