package com.taobao.message.uikit.media.expression;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

/**
 * An expression as text to insert: its code drawn as its image, at the emoji table's size and from
 * its bitmap cache.
 */
public class ExpressionSpanBuilder {
    private static final int SIZE_DP = 20;

    /**
     * The code {@code value} spanned by its image: the local drawable {@code iconRes} for pathType 0,
     * else the built-in table's image of that code. Null when there is no image (a package image
     * from a URL has no cached bitmap here).
     */
    public static SpannableString getSpanWithCache(Context context, int pathType, int iconRes, String iconUrl,
                                                   String value, String description) {
        if (context == null || value == null) {
            return null;
        }
        Expression expression = pathType == 0 && iconRes != 0
                ? new Expression(0, iconRes, value, description) : ExpressionTable.getExpressionByStr(value);
        Bitmap bitmap = ExpressionTable.getFromCache(context, SIZE_DP, expression);
        if (bitmap == null) {
            return null;
        }
        SpannableString span = new SpannableString(value);
        span.setSpan(new ImageSpan(context, bitmap), 0, value.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }
}
