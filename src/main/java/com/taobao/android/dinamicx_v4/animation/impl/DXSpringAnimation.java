/*
 * Drives spring physics animations that move one or more view properties toward a single float
 * target value. start cancels any earlier run, then builds one SpringAnimationGroup per view, with
 * one SpringAnimation per property name that resolves. Only after every group is built does it
 * start them all and keep them so that cancel can stop them later. Each group announces its start
 * before its springs begin, and announces its end once none of its springs is still running.
 * SpringAnimationListener turns a group into a DXAnimatedValue holding each property's current
 * value and forwards it to mOnAnimationListener. Target views are held weakly, so groups whose
 * view has been collected report nothing.
 */
package com.taobao.android.dinamicx_v4.animation.impl;

import android.support.animation.DynamicAnimation;
import android.support.animation.SpringAnimation;
import android.support.animation.SpringForce;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Pair;
import android.view.View;

import com.taobao.android.dinamicx_v4.animation.DXAnimatedValue;
import com.taobao.android.dinamicx_v4.animation.DXAnimationTarget;
import com.taobao.android.dinamicx_v4.animation.DXBaseAnimation;
import com.taobao.android.dinamicx_v4.animation.IDXAnimation;
import com.taobao.android.dinamicx_v4.animation.spec.DXSpringSpec;
import com.taobao.android.dinamicx_v4.animation.util.DXAnimationProperty;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * A{@link IDXAnimation} using {@link SpringAnimation} implementation.
 */
public class DXSpringAnimation extends DXBaseAnimation<Float> {

    /**
     * Spring animations.
     */
    private List<SpringAnimationGroup> mSpringAnimationGroups;

    /**
     * @param dxSpringSpec The {@link DXSpringSpec} of current {@link DXBaseAnimation}.
     */
    public DXSpringAnimation(@NonNull DXSpringSpec dxSpringSpec) {
        super(dxSpringSpec);
    }

    /**
     * Stops every group from the last start and drops the list, so calling it twice, or before any
     * start, does nothing.
     */
    public void cancel() {
        if (mSpringAnimationGroups != null && !mSpringAnimationGroups.isEmpty()) {
            for (SpringAnimationGroup springAnimationSet : mSpringAnimationGroups) {
                springAnimationSet.cancel();
            }
        }
        // Cleared after the loop, so a later cancel never touches these groups again; only a start
        // that builds at least one group sets the list again.
        mSpringAnimationGroups = null;
    }

    @Override
    public void start() {
        // Restarting first stops the previous run, so two sets of springs never drive the same
        // view properties at once.
        cancel();
        List<DXAnimationTarget> dxAnimationTargets = getTargets();
        if (dxAnimationTargets == null || dxAnimationTargets.isEmpty()) {
            return;
        }
        List<SpringAnimationGroup> tmpSpringAnimationSets = new ArrayList<>();

        for (DXAnimationTarget dxAnimationTarget : dxAnimationTargets) {
            // A null target value skips this view; if every view is skipped, start returns with
            // nothing running.
            Float targetValue = getTargetValue();
            View target = dxAnimationTarget.getTarget();
            List<String> properties = dxAnimationTarget.getProperties();
            if (target == null
                    || properties == null
                    || properties.isEmpty()
                    || targetValue == null) {
                continue;
            }
            List<DXAnimationProperty<Float>> animationProperties = new ArrayList<>();

            // Names that DXAnimationProperty.get cannot resolve are dropped. For example, with
            // names [a, b] where only a resolves, the group gets one spring, and a view with no
            // resolvable names gets no group at all.
            for (String propertyStr : dxAnimationTarget.getProperties()) {
                DXAnimationProperty<Float> animationProperty = DXAnimationProperty.get(propertyStr,
                        Float.class);
                if (animationProperty == null) {
                    continue;
                }
                animationProperties.add(animationProperty);
            }
            if (animationProperties.isEmpty()) {
                continue;
            }
            // The cast holds because the constructor only takes a DXSpringSpec. Every group built
            // here shares its damping ratio and stiffness.
            DXSpringSpec dxSpringSpec = (DXSpringSpec) getAnimationSpec();
            // A group gets a listener only when an outer listener is set; otherwise it skips all
            // callback work.
            SpringAnimationGroup springAnimationSet = new SpringAnimationGroup(target,
                    dxSpringSpec.dampingRatio, dxSpringSpec.stiffness, targetValue,
                    animationProperties, mTargetValueTransformer,
                    mOnAnimationListener == null ? null : new SpringAnimationListener());
            tmpSpringAnimationSets.add(springAnimationSet);

        }

        // filter the exception case before start any animation

        if (tmpSpringAnimationSets.isEmpty()) {
            return;
        }
        // start all
        for (SpringAnimationGroup springAnimationSet : tmpSpringAnimationSets) {
            // Every group is built before any of them starts, so the start callbacks see views
            // that have not moved yet.
            springAnimationSet.start();
        }
        // Stored only after starting, so cancel sees exactly the groups that were started.
        mSpringAnimationGroups = tmpSpringAnimationSets;
    }

    /**
     * Internal listener for {@link SpringAnimation} in {@link SpringAnimationGroup}.
     */
    interface OnAnimationListener {
        void onAnimationStart(@NonNull SpringAnimationGroup springAnimationSet);

        void onAnimationEnd(@NonNull SpringAnimationGroup springAnimationSet, boolean canceled);
    }

    /**
     * As an inner class it reads the enclosing mOnAnimationListener at each callback instead of
     * capturing it, and it reports nothing while that field is null.
     */
    class SpringAnimationListener implements OnAnimationListener {

        @Override
        public void onAnimationStart(@NonNull SpringAnimationGroup springAnimationSet) {
            if (mOnAnimationListener != null) {
                DXAnimatedValue<Float> animatedValue = getAnimatedValue(springAnimationSet);
                if (animatedValue == null) {
                    return;
                }
                mOnAnimationListener.onSingleTargetAnimationStart(animatedValue);
            }
        }

        @Override
        public void onAnimationEnd(@NonNull SpringAnimationGroup springAnimationSet, boolean canceled) {
            if (mOnAnimationListener != null) {
                DXAnimatedValue<Float> animatedValue = getAnimatedValue(springAnimationSet);
                if (animatedValue == null) {
                    return;
                }
                mOnAnimationListener.onSingleTargetAnimationEnd(animatedValue, canceled);
            }
        }

        /**
         * Reads each property's live value from the view at call time: at start these are the
         * values before the springs move, at end the values where the springs stopped. Returns
         * null when the view has been collected or there are no properties.
         */
        @Nullable
        DXAnimatedValue<Float> getAnimatedValue(@NonNull SpringAnimationGroup springAnimationSet) {
            View target = springAnimationSet.getTarget();
            if (target == null || springAnimationSet.properties.isEmpty()) {
                return null;
            }
            List<Pair<String, Float>> result = new ArrayList<>();
            for (DXAnimationProperty<Float> animationProperty : springAnimationSet.properties) {
                result.add(new Pair<>(animationProperty.getName(),
                        animationProperty.dynamicAnimationProperty.getValue(target)));
            }
            return new DXAnimatedValue<>(target, result);
        }
    }

    /**
     * A series {@link SpringAnimation}s on the same {@link View}.
     */
    static class SpringAnimationGroup implements DynamicAnimation.OnAnimationEndListener {

        /**
         * The weak reference of target view.
         */
        private final WeakReference<View> mTargetRef;

        /**
         * All animations in this group.
         */
        private List<SpringAnimation> mSpringAnimations;

        /**
         * Target properties of this group.
         */
        @NonNull
        final List<DXAnimationProperty<Float>> properties;

        /**
         * OnAnimationListener attach to this group.
         */
        private final OnAnimationListener mOnAnimationListener;

        /**
         * @param targetValueTransformer Used by animation initiator to transform target value before
         *                               {@link SpringForce#setFinalPosition(float)} be called.
         */
        SpringAnimationGroup(
                @NonNull View view,
                float dampingRatio,
                float stiffness,
                float targetValue,
                @NonNull List<DXAnimationProperty<Float>> properties,
                @Nullable IDXAnimation.TargetValueTransformer<Float> targetValueTransformer,
                @Nullable OnAnimationListener notNullOnAnimationListener) {
            this.properties = properties;
            mTargetRef = new WeakReference<>(view);
            mOnAnimationListener = notNullOnAnimationListener;
            mSpringAnimations = new ArrayList<>();
            for (DXAnimationProperty<Float> animationProperty : properties) {
                // A transformer can give each property its own final position derived from the
                // shared target value; without one, every spring ends at targetValue.
                float tmpTargetValue;
                if (targetValueTransformer != null) {
                    tmpTargetValue = targetValueTransformer.transformPropertyTargetValue(
                            animationProperty.getName(), view, targetValue);
                } else {
                    tmpTargetValue = targetValue;
                }

                // Each spring animates the view directly through the property's DynamicAnimation
                // property and starts from the view's current value.
                SpringAnimation springAnimation = new SpringAnimation(view,
                        animationProperty.dynamicAnimationProperty);
                SpringForce springForce = new SpringForce();

                springForce.setDampingRatio(dampingRatio);
                springForce.setStiffness(stiffness);
                springForce.setFinalPosition(tmpTargetValue);
                springAnimation.setSpring(springForce);
                // The group is registered as the end listener of each spring and reports the
                // target's end once none of its springs is still running.
                springAnimation.addEndListener(this);
                mSpringAnimations.add(springAnimation);
            }
        }

        @Override
        public void onAnimationEnd(DynamicAnimation animation, boolean canceled, float value,
                float velocity) {
            // With no listener there is nothing to report. After cancel the list is null, so end
            // callbacks arriving after that are ignored.
            if (mOnAnimationListener == null || mSpringAnimations == null) {
                return;
            }
            // One spring finishing does not end the group. With two springs, the first end
            // callback finds the other still running and returns; the second finds none running
            // and reports once, carrying that last spring's canceled flag.
            for (SpringAnimation springAnimation : mSpringAnimations) {
                if (springAnimation.isRunning()) {
                    return;
                }
            }
            mOnAnimationListener.onAnimationEnd(this, canceled);
        }

        /**
         * @return The target of this group.
         */
        View getTarget() {
            // Returns null once the view has been garbage-collected, because the group holds it
            // only weakly.
            return mTargetRef.get();
        }

        /**
         * Cancel all animations.
         */
        void cancel() {
            if (mSpringAnimations != null && !mSpringAnimations.isEmpty()) {
                for (SpringAnimation springAnimation : mSpringAnimations) {
                    springAnimation.cancel();
                }
            }
            // With the list nulled, a later start is a no-op, so a cancelled group cannot run
            // again.
            mSpringAnimations = null;
        }

        /**
         * Start all animations.
         */
        void start() {
            // An empty or cancelled group starts nothing and sends no start callback.
            if (mSpringAnimations == null || mSpringAnimations.isEmpty()) {
                return;
            }
            // Start is reported before the springs begin, so the snapshot holds each property's
            // starting value.
            if (mOnAnimationListener != null) {
                mOnAnimationListener.onAnimationStart(this);
            }
            for (SpringAnimation springAnimation : mSpringAnimations) {
                springAnimation.start();
            }
        }
    }
}
