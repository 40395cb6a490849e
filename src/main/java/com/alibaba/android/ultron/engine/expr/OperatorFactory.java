/*
 * Maps operator names used in expressions to shared operator instances, built once when the class
 * loads.
 */
package com.alibaba.android.ultron.engine.expr;

import android.text.TextUtils;

import com.alibaba.android.ultron.engine.expr.operator.AndOperator;
import com.alibaba.android.ultron.engine.expr.operator.DeleteIfNullOperator;
import com.alibaba.android.ultron.engine.expr.operator.Operator;
import com.alibaba.android.ultron.engine.expr.operator.EmptyOperator;
import com.alibaba.android.ultron.engine.expr.operator.NotOperator;
import com.alibaba.android.ultron.engine.expr.operator.OrOperator;

import java.util.HashMap;
import java.util.Map;

public class OperatorFactory {

    /**
     * Each operator is a single instance reused by every lookup.
     */
    private static Map<String, Operator> operatorMap = new HashMap<String, Operator>(4);

    static {
        operatorMap.put("empty", new EmptyOperator());
        operatorMap.put("not", new NotOperator());
        operatorMap.put("and", new AndOperator());
        operatorMap.put("or", new OrOperator());
        operatorMap.put("deleteifnull", new DeleteIfNullOperator());
    }

    public static Operator getOperator(String opStr) {
        if (TextUtils.isEmpty(opStr)) {
            return null;
        }
        // Names are trimmed and lower-cased before lookup, so " AND " finds the and operator; a
        // null, empty or unknown name yields null.
        return operatorMap.get(opStr.trim().toLowerCase());
    }

}
