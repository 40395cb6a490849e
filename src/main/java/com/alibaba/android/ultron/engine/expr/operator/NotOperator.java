/*
 * Replaces the top value with the negation of toBoolean, so "0", "false" and empty lists become
 * true; it never asks to skip.
 */
package com.alibaba.android.ultron.engine.expr.operator;

import java.util.Stack;

public class NotOperator extends Operator {
    public static final String IDENTITY = "not";

    @Override
    public Stack apply(Stack values){
        Object pop = values.pop();
        values.push(!toBoolean(pop));
        return values;
    }


    @Override
    public boolean canApply(Stack values) {
        return values != null && values.size() > 0;
    }

    @Override
    public boolean shouldStop(Stack values) {
        return false;
    }
}
