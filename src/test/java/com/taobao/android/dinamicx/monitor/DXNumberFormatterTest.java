/*
 * Checks the formatter returned by getInstance when no scaler is set: a size string and a double
 * come back unchanged, the normal variant is the one picked from the mode variants, and the mode
 * reads as 1.
 */
package com.taobao.android.dinamicx.monitor;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DXNumberFormatterTest {

    @Test
    public void withoutScalerSizesPassThroughAndTheNormalVariantIsPicked() {
        DXNumberFormatter formatter = DXNumberFormatter.getInstance();
        assertEquals("12ap", formatter.formatString("12ap"));
        assertEquals(Double.valueOf(3.25), formatter.formatDoubleOrDefault(3.25, 9.0));
        assertEquals("normal", formatter.formatStringByMode("scale", "normal", "wa", "a", "compat"));
        assertEquals(1, formatter.getMode());
    }
}
