// Stand-in for the flexbox layout engine's "if" expression evaluator (com.taobao.tao.flexbox.layoutmanager.expression.ExpressionEvaluator;
// the engine core and its expression syntax are not in the tree): plain, only "true"/"false" are read; any other
// text is no valid expression (null, which the caller treats as such).
package com.taobao.tao.flexbox.layoutmanager.expression;

public class ExpressionEvaluator {
    public static Object evaluate(String expression) {
        if ("true".equals(expression)) {
            return Boolean.TRUE;
        }
        if ("false".equals(expression)) {
            return Boolean.FALSE;
        }
        return null;
    }
}
