/*
 * Logical 'or' over the two topmost values, each read with toBoolean, pushing a Boolean result.
 */
package com.alibaba.android.ultron.engine.expr.operator;

import java.util.Stack;

public class OrOperator extends Operator {
    public static final String IDENTITY = "or";

    @Override
    public Stack apply(Stack values){
        Object first = values.pop();
        Object second = values.pop();
        values.push(toBoolean(first) || toBoolean(second));
        return values;
    }

    @Override
    public boolean canApply(Stack values) {
        return values != null && values.size() >= 2;
    }

    /**
     * A true left operand makes the parser skip the right one, keeping the left value as the
     * result.
     */
    @Override
    public boolean shouldStop(Stack values) {
        return toBoolean(values.peek());
    }
}
