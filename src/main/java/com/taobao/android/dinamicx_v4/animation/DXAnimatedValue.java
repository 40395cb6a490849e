/*
 * Pairs one native view with the property-name/value pairs animated on it; animations hand it to
 * OnAnimationListener callbacks, where DXAnimator uses it to toggle widget-node animation flags.
 */
package com.taobao.android.dinamicx_v4.animation;

import android.support.annotation.NonNull;
import android.util.Pair;
import android.view.View;

import java.util.List;

public class DXAnimatedValue<T> {
    private final View mTarget;
    private final List<Pair<String, T>> mPropertyValues;

    public DXAnimatedValue(@NonNull View target, @NonNull List<Pair<String, T>> propertyValues) {
        mTarget = target;
        mPropertyValues = propertyValues;
    }

    @NonNull
    public View getTarget() {
        return mTarget;
    }

    @NonNull
    public List<Pair<String, T>> getPropertyValues() {
        return mPropertyValues;
    }
}
