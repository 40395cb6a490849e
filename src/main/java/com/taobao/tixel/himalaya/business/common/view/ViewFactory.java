/*
 * Static helpers that build plain views with common settings and no layout parameters; callers
 * supply those when attaching.
 */
package com.taobao.tixel.himalaya.business.common.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewFactory {

    public static TextView createTextView(Context context, int color, int size) {
        TextView textView = new TextView(context);
        textView.setTextColor(color);
        // Size is in dp rather than sp, so it does not follow the user's font scale.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        return textView;
    }

    public static TextView createSingleLineTextView(Context context, int color, int size) {
        TextView textView = createTextView(context, color, size);
        // One line, cut with an ellipsis at the end when too long.
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        return textView;
    }

    public static ImageView createImageView(Context context, int resId) {
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(resId);
        return imageView;
    }

    public static View createSpacerView(Context context) {
        View spacerView = new View(context);
        // White background at 20% view alpha.
        spacerView.setAlpha(0.2f);
        spacerView.setBackgroundColor(Color.WHITE);
        return spacerView;
    }

}
