// Stand-in for the DinamicX engine's expression value under its short name
// (com.taobao.android.dinamicx.expression.expr_v2.f): the same value as ExprValue, made by a(value).
package com.taobao.android.dinamicx.expression.expr_v2;

public class f extends ExprValue {
    protected f(Object value) {
        super(value);
    }

    public static f a(Object value) {
        return new f(value);
    }
}
