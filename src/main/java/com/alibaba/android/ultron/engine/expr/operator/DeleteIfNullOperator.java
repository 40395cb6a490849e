/*
 * Passes the top value through unchanged unless isFalsy holds. In that case it returns null, which
 * ExprParser's operand and ')' handling turn into a null result.
 */
package com.alibaba.android.ultron.engine.expr.operator;

import java.util.Stack;

public class DeleteIfNullOperator extends Operator {
    public static final String IDENTITY = "deleteifnull";

    @Override
    public Stack apply(Stack values){
        Object value = values.pop();
        if(isFalsy(value)){
            return null;
        }
        values.push(value);
        return values;
    }

    @Override
    public boolean canApply(Stack values) {
        return values != null && values.size() > 0;
    }

    /**
     * Never asks the parser to skip.
     */
    @Override
    public boolean shouldStop(Stack values) {
        return false;
    }
}
