/*
 * Supplies TaoliveUrlImageView wherever the adapter layer asks for a URL image view, passing the
 * context, attributes and default style attribute through unchanged.
 */
package com.taobao.live4anchor.adapterImpl.uikit;

import android.content.Context;
import android.util.AttributeSet;

import com.gardelix.adapter.uikit.AliUrlImageView;
import com.gardelix.adapter.uikit.IUrlImageViewMaker;

public class TaoliveUrlImageViewMaker implements IUrlImageViewMaker {
    @Override
    public AliUrlImageView.IAliUrlImageView make(Context context, AttributeSet attrs, int defStyleAttr) {
        return new TaoliveUrlImageView(context, attrs, defStyleAttr);
    }
}
