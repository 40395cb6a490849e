// Stand-in for the JSI engine's pending JS exception (the type JSContext.i() answers; callers never
// name it): its name, message and stack, read for the log.
package com.alibaba.jsi.standard;

public class JSException {
    private final String name;
    private final String message;

    JSException(String name, String message) {
        this.name = name;
        this.message = message;
    }

    public String b(JSContext context) {
        return name;
    }

    public String c(JSContext context) {
        return message;
    }

    public String d(JSContext context) {
        return name + ": " + message;
    }

    /** Releases it. */
    public void a() {
    }
}
