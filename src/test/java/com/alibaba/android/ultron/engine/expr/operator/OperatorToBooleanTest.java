/*
 * Covers the rules of Operator.toBoolean: "true" is true even with spaces and in any case, "0" is
 * false, other text is true, and 0.5, null and NULL_VALUE are false. A second test shows that when
 * apply throws, execute returns the same stack unchanged.
 */
package com.alibaba.android.ultron.engine.expr.operator;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertSame;

import java.util.Stack;

import org.junit.Test;

public class OperatorToBooleanTest {
    @Test
    public void stringsNumbersAndNullFollowTheExpressionRules() {
        assertTrue(Operator.toBoolean(" TRUE "));
        assertFalse(Operator.toBoolean("0"));
        assertTrue(Operator.toBoolean("abc"));
        // 0.5 is false even though it is not zero, so a number is not true just for being nonzero.
        assertFalse(Operator.toBoolean(0.5));
        assertFalse(Operator.toBoolean(null));
        assertFalse(Operator.toBoolean(Operator.NULL_VALUE));
    }

    @Test
    public void aThrowingOperatorLeavesTheStackAsItIs() {
        Operator op = new Operator() {
            // canApply returns true, so execute reaches apply; the exception does not escape
            // execute.
            public Stack apply(Stack values) { throw new IllegalStateException(); }
            public boolean canApply(Stack values) { return true; }
            public boolean shouldStop(Stack values) { return false; }
        };
        Stack values = new Stack();
        values.push(1);
        assertSame(values, op.execute(values));
        // The single element stays on the stack, so a failed apply neither pops nor pushes
        // anything.
        assertTrue(values.size() == 1);
    }
}
