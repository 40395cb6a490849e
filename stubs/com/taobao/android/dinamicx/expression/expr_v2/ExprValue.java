// Stand-in for the DinamicX engine's expression value (com.taobao.android.dinamicx.expression.expr_v2.ExprValue):
// wraps one value handed to a template expression as an event argument.
package com.taobao.android.dinamicx.expression.expr_v2;

public class ExprValue {
    private final Object value;

    protected ExprValue(Object value) {
        this.value = value;
    }

    public static ExprValue of(Object value) {
        return new ExprValue(value);
    }

    public Object getValue() {
        return value;
    }
}
