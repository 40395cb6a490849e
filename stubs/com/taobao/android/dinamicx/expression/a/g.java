// Stand-in for the DinamicX engine's built-in expression function array_contains_value
// (com.taobao.android.dinamicx.expression.a.g): whether the list args[0] holds the value args[1].
package com.taobao.android.dinamicx.expression.a;

import com.taobao.android.dinamicx.ao;
import com.taobao.android.dinamicx.expression.c.a_2;

import java.util.List;

public class g extends a_2 {
    @Override
    public Object evalWithArgs(Object[] args, ao context) {
        if (args == null || args.length < 2 || !(args[0] instanceof List)) {
            return false;
        }
        return ((List<?>) args[0]).contains(args[1]);
    }
}
