// Stand-in for the JSI JavaScript engine (com.alibaba.jsi.standard.JSEngine; callers also name it by its
// shrunk name c_2, pointed here). Plain: a JS engine is not rebuilt here and its native library is not
// bundled, so loading or creating the engine fails as it does on a device without the library
// (UnsatisfiedLinkError, which the callers catch).
package com.alibaba.jsi.standard;

import android.content.Context;
import android.os.Bundle;

public class JSEngine {
    private boolean disposed;

    private JSEngine() {
    }

    /** Loads the engine's native library. */
    public static void a(Context context, Bundle options) {
        throw new UnsatisfiedLinkError("libjsi is not bundled");
    }

    /** Creates an engine. */
    public static JSEngine b(Context context, Bundle params) {
        throw new UnsatisfiedLinkError("libjsi is not bundled");
    }

    public void b(boolean flag) {
    }

    /** A new context for the url. */
    public JSContext b(String url) {
        return disposed ? null : new JSContext(this);
    }

    /** Disposes the context. */
    public void a(JSContext context) {
        context.dispose();
    }

    /** Whether the engine is disposed. */
    public boolean e() {
        return disposed;
    }

    /** Releases the engine. */
    public void i() {
        disposed = true;
    }
}
