package com.taobao.live4anchor.adapterImpl.uikit;

import android.content.Context;
import android.util.AttributeSet;

import com.gardelix.adapter.uikit.AliUrlImageView;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

/**
 * The app's URL image view for the live SDK: TUrlImageView, which loads the image of a URL.
 */
public class TaoliveUrlImageView extends TUrlImageView implements AliUrlImageView.IAliUrlImageView {
    public TaoliveUrlImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
