/*
 * Single shared Registry2 of ExpressionParser entries. The private constructor keeps INSTANCE as
 * the only instance.
 */
package com.taobao.android.registry;

import com.taobao.android.dinamicx.expression.parser.ExpressionParser;

public final class ExpressionRegistry extends Registry2<ExpressionParser> {
    public static final ExpressionRegistry INSTANCE = new ExpressionRegistry();

    private ExpressionRegistry() {
    }
}
