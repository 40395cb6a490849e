package com.alibaba.triver.kit.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.triver.kit.api.utils.DebugUtils;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.taobao.uikit.feature.features.RoundFeature;

/** The app's badge in the title bar: its round logo and its name; tapping it goes to the home page. */
public class PubIndexBadge extends LinearLayout {

    private final TUrlImageView logoView;
    private final TextView nameView;

    public PubIndexBadge(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        logoView = new TUrlImageView(context);
        logoView.addFeature(new RoundFeature());
        // dip2px rounds to the nearest pixel: at density 2.0, 24dp gives 48 + 0.5 = 48.5,
        // truncated to 48 pixels.
        int size = DebugUtils.dip2px(context, 24);
        addView(logoView, new LayoutParams(size, size));
        nameView = new TextView(context);
        nameView.setTextColor(Color.parseColor("#333333"));
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        // Keeps a long name from wrapping onto a second line.
        nameView.setSingleLine(true);
        LayoutParams nameParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        nameParams.leftMargin = DebugUtils.dip2px(context, 6);
        addView(nameView, nameParams);
    }

    public void setData(String logoUrl, String name) {
        // The image is loaded from the URL by TUrlImageView and drawn with the RoundFeature added
        // in the constructor.
        logoView.setImageUrl(logoUrl);
        nameView.setText(name);
    }
}
