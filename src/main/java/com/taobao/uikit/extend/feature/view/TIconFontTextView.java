package com.taobao.uikit.extend.feature.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

/**
 * A TextView that draws its text in the app's icon font (asset "uik_iconfont.ttf"), so icon code
 * points set as text show as icons. Without the asset the text keeps the default typeface.
 */
public class TIconFontTextView extends TextView {

    private static final String TAG = "TIconFontTextView";
    private static final String ICON_FONT_ASSET = "uik_iconfont.ttf";
    private static Typeface sIconFont;

    public TIconFontTextView(Context context) {
        super(context);
        init(context);
    }

    public TIconFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TIconFontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        Typeface font = iconFont(context);
        if (font != null) {
            setTypeface(font);
        }
    }

    private static synchronized Typeface iconFont(Context context) {
        if (sIconFont == null) {
            try {
                sIconFont = Typeface.createFromAsset(context.getAssets(), ICON_FONT_ASSET);
            } catch (RuntimeException e) {
                Log.w(TAG, "icon font not loaded: " + e.getMessage());
            }
        }
        return sIconFont;
    }
}
