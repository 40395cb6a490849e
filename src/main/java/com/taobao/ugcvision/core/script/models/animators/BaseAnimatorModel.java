package com.taobao.ugcvision.core.script.models.animators;

import android.graphics.PointF;
import android.view.animation.Interpolator;

/**
 * One animation of a model's property: the property name and value type ("float", "int"), its
 * span in milliseconds, the values it goes between, its interpolator, anchor and repeat count.
 */
public class BaseAnimatorModel<T> {
    public String name;
    public String valueType;
    public long from;
    public long to;
    public T fromValue;
    public T toValue;
    public Interpolator interpolator;
    public PointF anchorPoint;
    public int repeatCount;
}
