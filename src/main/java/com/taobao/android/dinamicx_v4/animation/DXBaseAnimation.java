/*
 * Abstract base that stores what each IDXAnimation needs: a fixed spec, the current target value,
 * the target list, the listener and the value transformer. Subclasses supply start() and use the
 * protected listener and transformer to report per-target start and end and to adapt per-property
 * values. DXAnimator sets the targets, and usually the target value, before calling start. The
 * target value stays null until setTargetValue is called.
 */
package com.taobao.android.dinamicx_v4.animation;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.List;

public abstract class DXBaseAnimation<T> implements IDXAnimation<T> {
    /**
     * Final, so a different spec requires a new animation object, which is what DXAnimator.restart
     * creates.
     */
    @NonNull  private final IDXAnimationSpec<T> mAnimationSpec;

    private T                                      mTargetValue;
    protected OnAnimationListener<T>               mOnAnimationListener;
    protected TargetValueTransformer<T>            mTargetValueTransformer;
    private List<DXAnimationTarget> mTargets;

    public DXBaseAnimation(@NonNull IDXAnimationSpec<T> mAnimationSpec) {
        this.mAnimationSpec = mAnimationSpec;
    }

    @Override
    public void setTargets(@NonNull List<DXAnimationTarget> targets) {
        mTargets = targets;
    }

    @Nullable
    public List<DXAnimationTarget> getTargets() {
        return mTargets;
    }

    @Override
    public void setTargetValue(@NonNull T value) {
        this.mTargetValue = value;
    }

    @Override
    @Nullable
    public T getTargetValue() {
        return mTargetValue;
    }

    @Override
    @NonNull
    public IDXAnimationSpec<T> getAnimationSpec() {
        return mAnimationSpec;
    }

    @Override
    public void setOnAnimationListener(@Nullable OnAnimationListener<T> onAnimationListener) {
        this.mOnAnimationListener = onAnimationListener;
    }

    @Override
    public void setTargetValueTransformer(@Nullable TargetValueTransformer<T> targetValueTransformer) {
        this.mTargetValueTransformer = targetValueTransformer;
    }
}
