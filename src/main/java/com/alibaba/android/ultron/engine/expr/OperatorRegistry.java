/*
 * Maps each operator word to one shared operator instance, filled once in a static block and read
 * by ExprParser whenever a word ends with a space.
 */
package com.alibaba.android.ultron.engine.expr;

import android.text.TextUtils;

import com.alibaba.android.ultron.engine.expr.operator.AndOperator;
import com.alibaba.android.ultron.engine.expr.operator.DeleteIfNullOperator;
import com.alibaba.android.ultron.engine.expr.operator.EmptyOperator;
import com.alibaba.android.ultron.engine.expr.operator.NotOperator;
import com.alibaba.android.ultron.engine.expr.operator.Operator;
import com.alibaba.android.ultron.engine.expr.operator.OrOperator;

import java.util.HashMap;
import java.util.Map;

public class OperatorRegistry {
    /**
     * The registered operators keep no fields, so one instance serves every evaluation.
     */
    private static Map<String, Operator> operators = new HashMap<>(4);
    static {
        operators.put(EmptyOperator.IDENTITY, new EmptyOperator());
        operators.put(NotOperator.IDENTITY, new NotOperator());
        operators.put(AndOperator.IDENTITY, new AndOperator());
        operators.put(OrOperator.IDENTITY, new OrOperator());
        operators.put(DeleteIfNullOperator.IDENTITY, new DeleteIfNullOperator());
    }

    /**
     * Trims and lower-cases the word before lookup, so " AND" finds the 'and' operator; empty
     * input or an unknown word gives null.
     */
    public static Operator findOperator(String identity){
        if(TextUtils.isEmpty(identity)){
            return null;
        }
        return operators.get(identity.trim().toLowerCase());
    }
}
