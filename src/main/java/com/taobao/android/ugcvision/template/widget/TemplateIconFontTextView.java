package com.taobao.android.ugcvision.template.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.taobao.uikit.extend.feature.view.TIconFontTextView;

/**
 * The template editor's icon-font glyph view (bottom bar icons): the icon-font text view of the app.
 */
public class TemplateIconFontTextView extends TIconFontTextView {
    public TemplateIconFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
