/*
 * A Weex RenderContainer whose onSizeChanged has an empty body.
 */
package com.taobao.message.container.ui.component.weex;

import android.content.Context;
import android.util.AttributeSet;

import com.taobao.weex.RenderContainer;

public class OreoWXRenderContainer extends RenderContainer {

    public OreoWXRenderContainer(Context context) {
        super(context);
    }

    public OreoWXRenderContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OreoWXRenderContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The superclass implementation is not called, so size changes of this view skip the
     * RenderContainer size-change handling.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    }
}
