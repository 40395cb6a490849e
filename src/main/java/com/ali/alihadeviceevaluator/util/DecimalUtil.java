/*
 * Divides two numbers through BigDecimal, truncating the quotient to the given number of decimal
 * places.
 */
package com.ali.alihadeviceevaluator.util;

import java.math.BigDecimal;

/**
 * 小数位计算工具类
 */
public class DecimalUtil {
    public static double divideDouble(double a, double b, int scale) {
        // Going through Double.toString keeps 0.1 as exactly 0.1 rather than its binary expansion.
        BigDecimal d1 = new BigDecimal(Double.toString(a));
        BigDecimal d2 = new BigDecimal(Double.toString(b));
        // ROUND_DOWN truncates toward zero, so 10/3 at scale 2 gives 3.33 and -10/3 gives -3.33; a
        // zero divisor throws ArithmeticException.
        BigDecimal result = d1.divide(d2, scale, BigDecimal.ROUND_DOWN);
        return result.doubleValue();
    }

    public static float divideFloat(float a, float b, int scale) {
        BigDecimal d1 = new BigDecimal(Float.toString(a));
        BigDecimal d2 = new BigDecimal(Float.toString(b));
        BigDecimal result = d1.divide(d2, scale, BigDecimal.ROUND_DOWN);
        return result.floatValue();
    }
}
