// Stand-in for a JSI JavaScript context (com.alibaba.jsi.standard.JSContext; callers also name it by its
// shrunk name b_2, pointed here). Plain: it holds its globals, but it can't evaluate a script: an
// evaluation leaves the pending exception the callers check for.
package com.alibaba.jsi.standard;

import com.alibaba.jsi.standard.js.o;
import com.alibaba.jsi.standard.js.w;

import java.util.concurrent.atomic.AtomicLong;

public class JSContext {
    private static final AtomicLong IDS = new AtomicLong();
    private final JSEngine engine;
    private final long id = IDS.incrementAndGet();
    private final o global = new o(this);
    private a_2 reloadListener;
    private JSException exception;
    private boolean disposed;

    JSContext(JSEngine engine) {
        this.engine = engine;
    }

    public JSEngine getJsEngine() {
        return engine;
    }

    /** Sets the reload listener (null clears it). */
    public void a(a_2 listener) {
        reloadListener = listener;
    }

    /** Evaluates a script: not possible here, so it returns null with an exception pending. */
    public w a(String source, String file) {
        exception = new JSException("Error", "no JS engine to evaluate " + file);
        return null;
    }

    /** The global of that name, null when there is none. */
    public w a(String name) {
        return global.get(name);
    }

    /** Whether the context is disposed. */
    public boolean b() {
        return disposed;
    }

    /** The context's id. */
    public long e() {
        return id;
    }

    /** The global object. */
    public o g() {
        return global;
    }

    /** Whether an exception is pending. */
    public boolean h() {
        return exception != null;
    }

    /** The pending exception, cleared. */
    public JSException i() {
        JSException pending = exception;
        exception = null;
        return pending;
    }

    void dispose() {
        disposed = true;
    }
}
