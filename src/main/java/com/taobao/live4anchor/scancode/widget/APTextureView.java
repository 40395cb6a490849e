/*
 * A TextureView with only the two standard constructors, so it can be created in code or from a
 * layout; it adds no behavior.
 */
package com.taobao.live4anchor.scancode.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * 扫码预览画面
 */
public class APTextureView extends TextureView {

    public APTextureView(Context context) {
        super(context);
    }

    public APTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
