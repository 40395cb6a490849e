/*
 * Checks that ExprParser.evaluateExpression, given "(${items})", returns the value stored under
 * "items" (here a JSONArray) rather than converting it.
 */
package com.alibaba.android.ultron.engine.expr;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExprParserTest {

    @Test
    public void aPathInParenthesesGivesTheValueItself() {
        JSONArray items = new JSONArray();
        items.add("a");
        JSONObject data = new JSONObject();
        data.put("items", items);
        // Parentheses around a single path keep the looked-up value, which must equal the array
        // put into the data object.
        assertEquals(items, ExprParser.evaluateExpression(data, null, "(${items})"));
    }
}
