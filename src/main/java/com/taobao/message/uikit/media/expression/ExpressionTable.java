/*
 * Reads the provider's table once, keeps its non-empty codes sorted from longest to shortest, and
 * scans texts left to right, trying a match only at each '/'. A match consumes its whole code, so
 * its characters are not scanned again. convertExpression and getExpressionString share that scan
 * and differ only in output: plain text with meanings, or the same characters under image spans.
 * Bitmaps are drawn from an expression's local drawable at a pixel size worked out from dp and
 * density, and kept in an LRU cache keyed by drawable and size.
 */
package com.taobao.message.uikit.media.expression;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.LruCache;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The built-in expression (emoji) table of TaoExpressionProvider and what chat texts do with it:
 * find an expression by its text code, turn the codes of a text into images (longest code first,
 * so "/:O=O" is not read as "/:O" followed by "=O"), or into "[meaning]" for summaries and content
 * descriptions. Bitmaps are cached by drawable and size.
 */
public class ExpressionTable {

    private static final int DEFAULT_SIZE_DP = 20;
    /**
     * No sizeOf override, so the limit counts entries: up to 200 bitmaps, with the least recently
     * used dropped first.
     */
    private static final LruCache<String, Bitmap> BITMAPS = new LruCache<>(200);
    /**
     * Built on the first lookup and kept for the process, so later changes to the provider's table
     * are not seen here.
     */
    private static volatile List<Expression> sByLongestCode;

    public static SparseArray<Expression> getExpressionMap() {
        return TaoExpressionProvider.getInstance().getExpressionTable();
    }

    /** The table a panel shows for the given business types: the whole built-in table. */
    public static SparseArray<Expression> getExpressionMap(String[] bizTypes) {
        return getExpressionMap();
    }

    private static List<Expression> byLongestCode() {
        List<Expression> list = sByLongestCode;
        if (list == null) {
            SparseArray<Expression> map = getExpressionMap();
            list = new ArrayList<>(map.size());
            for (int i = 0; i < map.size(); i++) {
                Expression e = map.valueAt(i);
                // Entries without a code are left out, since an empty code would match at every
                // position.
                if (e != null && e.value != null && !e.value.isEmpty()) {
                    list.add(e);
                }
            }
            // Longest first, so the first match at a position is the longest; Collections.sort is
            // stable, so codes of equal length keep the table's ascending key order.
            Collections.sort(list, new Comparator<Expression>() {
                @Override
                public int compare(Expression a, Expression b) {
                    return b.value.length() - a.value.length();
                }
            });
            sByLongestCode = list;
        }
        return list;
    }

    public static Expression getExpressionByStr(String value) {
        if (value == null) {
            return null;
        }
        // An exact match found by a linear pass over the sorted list; null when no code is equal.
        for (Expression e : byLongestCode()) {
            if (value.equals(e.value)) {
                return e;
            }
        }
        return null;
    }

    private static Expression matchAt(String text, int start) {
        for (Expression e : byLongestCode()) {
            // Example: if the table held "/:a" and "/:ab", at the '/' of "x/:abc" the
            // three-character code is tried first and matches, so the scan resumes at "c".
            if (text.startsWith(e.value, start)) {
                return e;
            }
        }
        return null;
    }

    /** The text with each expression code replaced by "[meaning]". */
    public static String convertExpression(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        StringBuilder sb = new StringBuilder(text.length());
        int i = 0;
        while (i < text.length()) {
            // Codes are only looked for where a '/' stands, so a code beginning with any other
            // character is never converted.
            Expression e = text.charAt(i) == '/' ? matchAt(text, i) : null;
            if (e != null) {
                // E.g. with a code "/:x" meaning "smile", "hi/:x!" becomes "hi[smile]!".
                sb.append('[').append(e.meaning).append(']');
                i += e.value.length();
            } else {
                sb.append(text.charAt(i));
                i++;
            }
        }
        return sb.toString();
    }

    public static SpannableString getExpressionStringWithCache(Context context, CharSequence text) {
        return getExpressionString(context, text == null ? null : text.toString(), true, DEFAULT_SIZE_DP);
    }

    /** The text with each expression code shown as its image of sizeDp (cached bitmaps when useCache). */
    public static SpannableString getExpressionString(Context context, String text, boolean useCache, int sizeDp) {
        // Null text gives an empty spannable and a null context gives the plain text without
        // spans; the characters are never changed, only covered by spans.
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        if (text == null || context == null) {
            return spannable;
        }
        int i = 0;
        while (i < text.length()) {
            Expression e = text.charAt(i) == '/' ? matchAt(text, i) : null;
            if (e != null) {
                // Without the cache a new bitmap is drawn for every occurrence.
                Bitmap bitmap = useCache ? getFromCache(context, sizeDp, e) : createBitmap(context, sizeDp, e);
                // When no bitmap can be made the code stays as plain text but is still skipped as
                // one unit.
                if (bitmap != null) {
                    spannable.setSpan(new ImageSpan(context, bitmap), i, i + e.value.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                i += e.value.length();
            } else {
                i++;
            }
        }
        return spannable;
    }

    public static Bitmap getFromCache(Context context, int sizeDp, Expression expression) {
        // Expressions without a local drawable (localResInt 0) get no bitmap, so their codes stay
        // text.
        if (expression == null || expression.localResInt == 0) {
            return null;
        }
        // E.g. drawable id 7 at 20 dp gives key "7_20"; the same drawable at another size is a
        // separate entry.
        String key = expression.localResInt + "_" + sizeDp;
        Bitmap bitmap = BITMAPS.get(key);
        if (bitmap == null) {
            bitmap = createBitmap(context, sizeDp, expression);
            if (bitmap != null) {
                BITMAPS.put(key, bitmap);
            }
        }
        return bitmap;
    }

    private static Bitmap createBitmap(Context context, int sizeDp, Expression expression) {
        if (context == null || expression == null || expression.localResInt == 0) {
            return null;
        }
        Drawable drawable = ContextCompat.getDrawable(context, expression.localResInt);
        if (drawable == null) {
            return null;
        }
        // Pixels come from dp times density, at least 1: 20 dp at density 3 gives a 60 × 60
        // bitmap, and the drawable is stretched to fill that square.
        int size = Math.max(1, Math.round(sizeDp * context.getResources().getDisplayMetrics().density));
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, size, size);
        drawable.draw(canvas);
        return bitmap;
    }
}
