/*
 * Contract between DXAnimator and a concrete animation: the caller sets the targets, target value,
 * listener and transformer, then calls start. The implementation reports each target's start and
 * end through OnAnimationListener and can pass every property's target value through
 * TargetValueTransformer for its view.
 */
package com.taobao.android.dinamicx_v4.animation;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import java.util.List;

/**
 * 动画接口
 *
 * @param <T> {@link #getTargetValue()}值的类型
 */
public interface IDXAnimation<T> {
    /**
     * 设置动画执行目标
     * @param targets 如果是Property Animation，targets的个数应该大于0
     */
    void setTargets(@NonNull List<DXAnimationTarget> targets);

    /**
     * 设置动画执行的新值
     */
    void setTargetValue(@NonNull T value);

    /**
     * 获取动画执行的新值
     */
    @Nullable
    T getTargetValue();

    /**
     * 获取动画参数
     */
    @NonNull
    IDXAnimationSpec<T> getAnimationSpec();

    /**
     * 设置监听器
     * @param listener 可以为null
     */
    void setOnAnimationListener(@Nullable IDXAnimation.OnAnimationListener<T> listener);

    /**
     * 设置动画执行目标property target的值转换器
     */
    void setTargetValueTransformer(@Nullable TargetValueTransformer<T> transformer);

    /**
     * 开始执行动画
     */
    void start();

    /**
     * 动画监听器
     */
    interface OnAnimationListener<T> {
        /**
         * 某个动画执行目标动画开始执行
         */
        void onSingleTargetAnimationStart(@NonNull DXAnimatedValue<T> singleTargetValues);

        /**
         * 某个动画执行目标动画结束,如果被中断，isCanceled为true
         */
        void onSingleTargetAnimationEnd(@NonNull DXAnimatedValue<T> singleTargetValues, boolean isCanceled);
    }

    /**
     * Called per property and view, so one shared target value can be adapted to each view; the
     * result must be non-null.
     */
    interface TargetValueTransformer<T> {
        @NonNull
        T transformPropertyTargetValue(@NonNull String propertyName, @NonNull View target, @NonNull T targetValue);
    }
}
