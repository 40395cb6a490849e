/*
 * A text view that paints its glyphs with a vertical two-colour gradient. Every constructor ends
 * in init, which installs that shader on the view's paint.
 */
package com.taobao.live4anchor.aiAgent.chat.recommend;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class GradientTextView extends AppCompatTextView {

    public GradientTextView(Context context) {
        super(context);
        init();
    }

    public GradientTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GradientTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The gradient spans y 0 to the text size read at init and clamps outside that band. A
        // later change of text size does not rescale it.
        getPaint().setShader(new LinearGradient(0, 0, 0, getTextSize(), new int[]{0xFFB970FF, 0xFF5F75FF}, null, Shader.TileMode.CLAMP));
    }
}
