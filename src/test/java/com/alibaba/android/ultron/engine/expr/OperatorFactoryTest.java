/*
 * Checks that OperatorFactory.getOperator trims the name and ignores its case, so " AND " finds
 * the and operator, while an unknown name or the empty string returns null.
 */
package com.alibaba.android.ultron.engine.expr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Stack;

@RunWith(RobolectricTestRunner.class)
public class OperatorFactoryTest {

    @Test
    public void namesAreTrimmedAndCaseFreeAndUnknownGivesNull() {
        Stack<Object> values = new Stack<>();
        // The values "true" and 0 are on the stack; and-ing them leaves false on top, because 0
        // counts as false.
        values.push("true");
        values.push(0);
        assertEquals(false, OperatorFactory.getOperator(" AND ").execute(values).peek());
        assertNull(OperatorFactory.getOperator("xor"));
        assertNull(OperatorFactory.getOperator(""));
    }
}
