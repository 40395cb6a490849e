package com.taobao.message.uikit.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Screen sizes and unit conversions of the message UI. Sizes given in "750" units are on a
 * 750-unit wide design screen and scale with the real screen width.
 */
public class DisplayUtil {

    private static DisplayMetrics sMetrics;

    private static DisplayMetrics metrics() {
        if (sMetrics == null) {
            initScreenConfig();
        }
        return sMetrics;
    }

    /** Reads the screen metrics again (after a rotation or a new window). */
    public static void initScreenConfig() {
        sMetrics = Resources.getSystem().getDisplayMetrics();
    }

    public static float getScreenDensity() {
        return metrics().density;
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    public static int dip2px(float dipValue) {
        return (int) (dipValue * getScreenDensity() + 0.5f);
    }

    public static int dip2px(Context context, float dipValue) {
        float density = context == null ? getScreenDensity() : context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * density + 0.5f);
    }

    /** A size in 750 units (a number or a numeric string) as pixels; 0 when it is not a number. */
    public static int getRealPx(Object value750) {
        float v;
        if (value750 instanceof Number) {
            v = ((Number) value750).floatValue();
        } else if (value750 != null) {
            try {
                v = Float.parseFloat(value750.toString().trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        } else {
            return 0;
        }
        return (int) (v * getScreenWidth() / 750f);
    }

    /** Pixels as 750 units. */
    public static float px2w750(Context context, float px) {
        int width = context == null ? getScreenWidth() : context.getResources().getDisplayMetrics().widthPixels;
        return px * 750f / width;
    }

    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /** The bounds of text drawn at the given size in pixels. */
    public static void getTextBounds(float textSizePx, String text, Rect bounds) {
        Paint paint = new Paint();
        paint.setTextSize(textSizePx);
        if (text == null) {
            bounds.setEmpty();
            return;
        }
        paint.getTextBounds(text, 0, text.length(), bounds);
    }

    public static float measureTextWidth(String text, TextView view) {
        if (text == null || view == null) {
            return 0f;
        }
        return view.getPaint().measureText(text);
    }

    /** Gives a list view inside a scrolling parent the height of all its rows. */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView == null ? null : listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int total = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            total += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = total + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }
}
