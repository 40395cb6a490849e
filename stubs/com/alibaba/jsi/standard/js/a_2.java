// Stand-in for the arguments of a JSI native call (com.alibaba.jsi.standard.js.a_2, a shrunk name).
package com.alibaba.jsi.standard.js;

public class a_2 {
    private final w[] args;

    public a_2(w[] args) {
        this.args = args != null ? args : new w[0];
    }

    /** How many arguments. */
    public int a() {
        return args.length;
    }

    /** The argument at i; undefined past the end. */
    public w a(int i) {
        return i < args.length ? args[i] : new y();
    }
}
