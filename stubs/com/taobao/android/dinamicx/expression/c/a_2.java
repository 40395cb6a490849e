// Stand-in for the DinamicX engine's data parser base (com.taobao.android.dinamicx.expression.c.a_2,
// an expression function of a template): evaluates the function on its arguments.
package com.taobao.android.dinamicx.expression.c;

import com.taobao.android.dinamicx.ao;

public abstract class a_2 {
    public Object evalWithArgs(Object[] args, ao context) {
        return null;
    }
}
