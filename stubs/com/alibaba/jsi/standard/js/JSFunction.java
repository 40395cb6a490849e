// Stand-in for a JSI JavaScript function (com.alibaba.jsi.standard.js.JSFunction; also named by its
// shrunk name j, pointed here): a function made from a native callback runs that callback when called.
package com.alibaba.jsi.standard.js;

import com.alibaba.jsi.standard.JSContext;

public class JSFunction extends o {
    private h callback;

    public JSFunction(JSContext context, h callback, String name) {
        super(context);
        this.callback = callback;
    }

    /** Calls the function; undefined once its callback is detached. */
    public w a(JSContext context, w thisObject, w[] args) {
        return callback != null ? callback.onCallFunction(new a_2(args)) : new y();
    }

    /** Detaches the native callback. */
    public void b(JSContext context) {
        callback = null;
    }
}
