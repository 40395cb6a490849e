// Stand-in for the DinamicX engine's result (com.taobao.android.dinamicx.DXResult): the value a (a
// root view), whether an error came with it (b()) and that error (a()).
package com.taobao.android.dinamicx;

public class an<T> {
    public T a;
    private final boolean error;

    public an(T result, boolean error) {
        this.a = result;
        this.error = error;
    }

    public boolean b() {
        return error;
    }

    /** The error that came with the result (null without one). */
    public String a() {
        return error ? "DXError{the template was not rendered}" : null;
    }
}
