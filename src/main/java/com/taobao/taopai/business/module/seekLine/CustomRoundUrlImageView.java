/*
 * An image view that keeps its constructor arguments so that addRoundRectFeature can initialise a
 * CustomRoundRectFeature with them. That method clears every existing feature and attaches the new
 * one. It then calls the feature's constructor, which creates the paints and paths the feature
 * draws with.
 */
package com.taobao.taopai.business.module.seekLine;

import android.content.Context;
import android.util.AttributeSet;

import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class CustomRoundUrlImageView extends TUrlImageView {

    private Context context;
    private AttributeSet attrs;
    private int defStyle;

    public CustomRoundUrlImageView(final Context context) {
        this(context, null);
    }

    public CustomRoundUrlImageView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomRoundUrlImageView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        this.context=context;
        this.attrs=attrs;
        this.defStyle=defStyle;
    }

    public void addRoundRectFeature(CustomRoundRectFeature customRoundRectFeature){
        // Clearing first keeps at most one feature attached, so rebinding replaces the old mask.
        clearFeatures();
        addFeature(customRoundRectFeature);
        customRoundRectFeature.constructor(context, attrs, defStyle);
    }
}
