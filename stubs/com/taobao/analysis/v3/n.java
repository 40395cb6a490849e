// Stand-in for the full-link tracing SDK's starter, com.taobao.analysis.v3.n (obfuscated name, as
// FalcoTracingProvider calls it: n.a().b() starts the tracer when none is installed). No tracer is
// part of this build, so starting it does nothing.
package com.taobao.analysis.v3;

public class n {

    private static final n INSTANCE = new n();

    public static n a() {
        return INSTANCE;
    }

    public void b() {
    }
}
