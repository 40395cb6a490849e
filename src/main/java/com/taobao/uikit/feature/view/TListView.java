package com.taobao.uikit.feature.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.taobao.uikit.feature.features.AbsFeature;

import java.util.ArrayList;
import java.util.List;

/** The uikit's ListView: features (such as SmoothScrollFeature) are added to it. */
public class TListView extends ListView {

    private final List<AbsFeature<? super ListView>> mFeatures = new ArrayList<>();

    public TListView(Context context) {
        super(context);
    }

    public TListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** The feature of the given class added to this view; null when none is. */
    public AbsFeature<? super ListView> findFeature(Class<?> clazz) {
        for (AbsFeature<? super ListView> feature : mFeatures) {
            if (clazz.isInstance(feature)) {
                return feature;
            }
        }
        return null;
    }

    /** Adds the feature once and hands it this view. */
    public void addFeature(AbsFeature<? super ListView> feature) {
        if (feature == null || mFeatures.contains(feature)) {
            return;
        }
        mFeatures.add(feature);
        feature.setHost(this);
    }
}
