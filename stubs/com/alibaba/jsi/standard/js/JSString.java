// Stand-in for a JSI JavaScript string (com.alibaba.jsi.standard.js.JSString; also named by its shrunk name s, pointed here).
package com.alibaba.jsi.standard.js;

public class JSString extends w {
    private final String value;

    public JSString(String value) {
        this.value = value;
    }

    public String valueOf() {
        return value;
    }
}
