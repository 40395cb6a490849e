/*
 * Reads the display size and view heights, and builds a coloured span for the first
 * case-insensitive keyword match in a text.
 */
package com.taobao.gardelix.framework.data;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

public class ViewUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }



    public static int getVisibleHeight(Context context, View hostView) {
        int actualHeight = context.getResources().getDisplayMetrics().heightPixels;
        View currentView = hostView;
        // Checks the host view and at most one parent, returning the first measured height above
        // the display height. E.g. with a display of 1920, a host of 1800 and a parent of 2000 it
        // returns 2000; a grandparent is never checked.
        for (int depth = 0; depth < 2; depth++) {
            if (currentView != null && currentView.getMeasuredHeight() > actualHeight) {
                return currentView.getMeasuredHeight();
            } else if (currentView != null && currentView.getParent() != null
                    && (currentView.getParent() instanceof View)) {
                currentView = (View) currentView.getParent();
            } else {
                break;
            }
        }
        return actualHeight;
    }



    public static SpannableString highlightText(final String source, final String keyword, final int highlightColor) {
        // Null guards
        if (TextUtils.isEmpty(source)) {
            return null;
        }
        if (TextUtils.isEmpty(keyword)) {
            return null;
        }

        SpannableString spannableText = new SpannableString(source);
        // Both strings are lowercased before matching, so the span offsets assume lowercasing
        // keeps lengths; "Hello World" with "world" colours index 6 to 11.
        int matchIndex = source.toLowerCase().indexOf(keyword.toLowerCase());
        if (matchIndex != -1) {
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(highlightColor);
            spannableText.setSpan(colorSpan, matchIndex, (matchIndex+keyword.length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannableText;
        }
        // Null here means no match, the same result as an empty source or keyword.
        return null;
    }
}
