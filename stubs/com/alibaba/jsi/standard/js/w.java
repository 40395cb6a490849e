// Stand-in for a JSI JavaScript value (com.alibaba.jsi.standard.js.w, a shrunk name): the base of the
// values; j() releases the native handle (there is none here).
package com.alibaba.jsi.standard.js;

public class w {
    public void j() {
    }
}
