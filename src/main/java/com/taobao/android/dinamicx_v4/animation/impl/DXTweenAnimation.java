/*
 * Runs tween animations that move named view properties from their current value to a target
 * value, with timing taken from the DXTweenSpec; subclasses supply the value type and the property
 * lookup, as the float version at the end does. start cancels the previous AnimatorSet and then
 * processes each view. For every property of a view, it asks animateProperty for a
 * ViewPropertyAnimator, and otherwise builds a PropertyValuesHolder that starts from the
 * property's current value. All holders for a view go into one ObjectAnimator, and all
 * ObjectAnimators play together in one AnimatorSet. Start and end events become DXAnimatedValue
 * snapshots of live property values, passed to mOnAnimationListener, and every callback object
 * holds its view weakly.
 */
package com.taobao.android.dinamicx_v4.animation.impl;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Pair;
import android.util.Property;
import android.view.View;
import android.view.ViewPropertyAnimator;

import com.taobao.android.dinamicx_v4.animation.DXAnimatedValue;
import com.taobao.android.dinamicx_v4.animation.DXAnimationTarget;
import com.taobao.android.dinamicx_v4.animation.DXBaseAnimation;
import com.taobao.android.dinamicx_v4.animation.spec.DXTweenSpec;
import com.taobao.android.dinamicx_v4.animation.util.DXAnimationProperty;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A base {@link IDXAnimation} using pure Java implementation.
 */
public abstract class DXTweenAnimation<T> extends DXBaseAnimation<T> {

    /**
     * {@link AnimatorSet} to run pure Java animations.
     */
    private AnimatorSet mAnimatorSet;
    /**
     * Weak references of the started {@link ViewPropertyAnimator}s.
     */
    private Set<WeakReference<ViewPropertyAnimator>> mRTAnimatorRefs;

    /**
     * If current animation is cancelled by a new call of {@link #start()}
     */
    private boolean mCancelByRestart = false;

    public DXTweenAnimation(@NonNull DXTweenSpec<T> dxAnimationSpec) {
        super(dxAnimationSpec);
    }

    @Override
    public void start() {
        // The flag is true only while the previous set is being cancelled here. End callbacks that
        // AnimatorSet.cancel delivers synchronously therefore report canceled as true, while ends
        // reached normally report false.
        mCancelByRestart = true;
        cancelCommonAnimation();
        mCancelByRestart = false;
        // If the target list or the target value is null, the previous run stays cancelled and
        // nothing new starts.
        List<DXAnimationTarget> dxAnimationTargets = getTargets();
        if (dxAnimationTargets == null) {
            return;
        }
        T targetValue = getTargetValue();
        if (targetValue == null) {
            return;
        }
        List<Animator> animators = new ArrayList<>();
        // Kept apart from the animators list because these are configured and started one by one
        // instead of through the AnimatorSet.
        Set<ViewPropertyAnimator> rtAnimators = new HashSet<>();
        // start all animations
        for (DXAnimationTarget dxAnimationTarget : dxAnimationTargets) {
            View target = dxAnimationTarget.getTarget();
            if (target == null) {
                continue;
            }
            List<String> properties = dxAnimationTarget.getProperties();
            if (properties == null || properties.isEmpty()) {
                continue;
            }
            ViewPropertyAnimator tmpRTAnimator = null;
            List<PropertyValuesHolder> tmpPropertyValuesHolders = new ArrayList<>();
            // attempt to use ViewPropertyAnimator first.
            for (int i = 0; i < properties.size(); i++) {
                // Each property can get its own target through the transformer; without one, all
                // properties share targetValue.
                String property = properties.get(i);
                T tmpTargetValue;
                if (mTargetValueTransformer != null) {
                    tmpTargetValue = mTargetValueTransformer.transformPropertyTargetValue(
                            property, target, targetValue);
                } else {
                    tmpTargetValue = targetValue;
                }
                // A non-null result means a ViewPropertyAnimator handles this property, so no
                // holder is built for it.
                tmpRTAnimator = animateProperty(target, property, tmpTargetValue);
                if (tmpRTAnimator != null) {
                    continue;
                }
                // current property animation can not be supported
                // by ViewPropertyAnimator, use pure Java implementation a fallback
                T currentValue = getCurrentValue(target, property);
                // The fallback needs a start value. A name that does not resolve yields a null
                // current value, and that property is skipped.
                if (currentValue == null) {
                    continue;
                }
                // The holder runs from the value read just now to the target, so the animation
                // starts from wherever the view currently is.
                PropertyValuesHolder tmpPropertyValuesHolder =
                        onCreateValuesHolder(property, currentValue, tmpTargetValue);
                if (tmpPropertyValuesHolder != null) {
                    tmpPropertyValuesHolders.add(tmpPropertyValuesHolder);
                }
            }
            // tmpRTAnimator holds the result of the last pass through the property loop. That
            // value alone decides whether this view's ViewPropertyAnimator gets the spec's timing
            // and the start and end actions.
            if (tmpRTAnimator != null && Build.VERSION.SDK_INT >= 16) {
                rtAnimators.add(tmpRTAnimator);
                DXTweenSpec dxTweenSpec = ((DXTweenSpec) getAnimationSpec());
                tmpRTAnimator
                        .setDuration(dxTweenSpec.durationMillis)
                        .setStartDelay(dxTweenSpec.delayMillis)
                        .setInterpolator(dxTweenSpec.interpolator)
                        .withStartAction(new ViewPropertyAnimatorStartAction(target, properties))
                        .withEndAction(new ViewPropertyAnimatorEndAction(target, properties));
            }
            // A view whose properties were all handled by a ViewPropertyAnimator or skipped gets
            // no ObjectAnimator.
            if (tmpPropertyValuesHolders.isEmpty()) {
                continue;
            }
            // One ObjectAnimator per view animates all of that view's fallback properties
            // together.
            ObjectAnimator objectAnimator = new ObjectAnimator();
            DXTweenSpec dxTweenSpec = ((DXTweenSpec) getAnimationSpec());
            objectAnimator.setTarget(target);
            objectAnimator.setValues(
                    tmpPropertyValuesHolders.toArray(new PropertyValuesHolder[0]));
            // -1 iterations means repeat infinitely
            objectAnimator.setRepeatCount(
                    dxTweenSpec.iterations == -1 ? ObjectAnimator.INFINITE
                            : Math.max(0, dxTweenSpec.iterations - 1));

            // iterations counts total plays, while a repeat count counts extra plays. So
            // iterations 3 gives a repeat count of 2, iterations 1 or 0 gives 0 through the max,
            // and -1 repeats forever.
            objectAnimator.setRepeatMode(dxTweenSpec.repeatMode);
            // The listener is attached only when an outer listener exists, and it reports per
            // view, not per set.
            if (mOnAnimationListener != null) {
                objectAnimator.addListener(new CommonAnimatorListener(target));
            }
            animators.add(objectAnimator);
        }
        if (!animators.isEmpty()) {
            // The duration and interpolator set on the AnimatorSet are passed to each child
            // ObjectAnimator, and the start delay postpones the whole set.
            mAnimatorSet = new AnimatorSet();
            DXTweenSpec dxTweenSpec = ((DXTweenSpec) getAnimationSpec());
            mAnimatorSet.setDuration(dxTweenSpec.durationMillis);
            mAnimatorSet.setStartDelay(dxTweenSpec.delayMillis);
            mAnimatorSet.setInterpolator(dxTweenSpec.interpolator);
            mAnimatorSet.playTogether(animators);
            mAnimatorSet.start();
        }
        // Each started ViewPropertyAnimator is kept only through a weak reference.
        if (!rtAnimators.isEmpty()) {
            mRTAnimatorRefs = new HashSet<>();
            for (ViewPropertyAnimator rtAnimator : rtAnimators) {
                mRTAnimatorRefs.add(new WeakReference<>(rtAnimator));
                rtAnimator.start();
            }
        }
    }

    /**
     * Release all animation resource for current {@link DXBaseAnimation}.
     */
    void cancelCommonAnimation() {
        // Only the AnimatorSet is cancelled here. Nulling it makes a second call a no-op.
        if (mAnimatorSet == null) {
            return;
        }
        mAnimatorSet.cancel();
        mAnimatorSet = null;
    }

    @Nullable
    T getCurrentValue(@NonNull View target, @NonNull String property) {
        // Reads the value through the subclass's Property. An unknown name gives null, which start
        // treats as a signal to skip the property.
        Property<View, T> tmpTargetProperty = getPropertyByName(property);
        if (tmpTargetProperty == null) {
            return null;
        }
        return tmpTargetProperty.get(target);
    }

    /**
     * @return The current value of every animated property.
     */
    DXAnimatedValue<T> getAnimatedValue(
            @NonNull View target,
            @NonNull ValueAnimator animator) {
        // Builds the snapshot from the property names stored in the animator's holders. Names that
        // do not resolve are left out, so the list can be shorter than the holders. Returns null
        // when the animator has no values.
        PropertyValuesHolder[] propertyValuesHolders = animator.getValues();
        if (propertyValuesHolders == null) {
            return null;
        }
        List<Pair<String, T>> tmpData = new ArrayList<>();
        for (PropertyValuesHolder propertyValuesHolder : propertyValuesHolders) {
            Property<View, T> property =
                    getPropertyByName(propertyValuesHolder.getPropertyName());
            if (property == null) {
                continue;
            }
            tmpData.add(new Pair<>(propertyValuesHolder.getPropertyName(), property.get(target)));
        }
        return new DXAnimatedValue<>(target, tmpData);
    }

    /**
     * @return a set of {@link DXAnimatedValue} basic information
     */
    DXAnimatedValue<T> getAnimatedValueByProperties(@NonNull View target,
                                                    @NonNull Collection<String> properties) {
        // Works like getAnimatedValue, but uses the configured property names instead of an
        // animator's holders. Unknown names are skipped, so the list can be empty.
        List<Pair<String, T>> tmpData = new ArrayList<>();
        for (String propertyStr : properties) {
            Property<View, T> property = getPropertyByName(propertyStr);
            if (property == null) {
                continue;
            }
            tmpData.add(new Pair<>(propertyStr, property.get(target)));
        }
        return new DXAnimatedValue<>(target, tmpData);
    }

    /**
     * Try to use {@link ViewPropertyAnimator} instead of pure Java animation.
     * <p>
     * Only used below API 16 and for a single iteration.
     *
     * @return A {@link ViewPropertyAnimator} for the property, or
     * {@code null} if current animated property can not be supported by
     * {@link ViewPropertyAnimator} see {@link #onAnimateProperty(View, String,
     * Object)}
     */
    @Nullable
    ViewPropertyAnimator animateProperty(
            @NonNull View target,
            @NonNull String property,
            @NonNull T newValue) {
        // Returns null on API 16 and above, and whenever iterations is not 0. In those cases start
        // uses the ObjectAnimator path for every property.
        if (Build.VERSION.SDK_INT >= 16) {
            return null;
        }
        if (((DXTweenSpec) getAnimationSpec()).iterations != 0) {
            return null;
        }
        return onAnimateProperty(target, property, newValue);
    }

    /**
     * Create the {@link PropertyValuesHolder} animating the property from current value to new value.
     */
    abstract PropertyValuesHolder onCreateValuesHolder(
            @NonNull String property,
            @NonNull T currentValue,
            @NonNull T newValue);

    /**
     * @return The {@link Property} for the given name, or {@code null} if not supported.
     */
    abstract Property<View, T> getPropertyByName(@NonNull String name);

    /**
     * @return A {@link ViewPropertyAnimator} animating the property, or {@code null} if not supported.
     */
    abstract ViewPropertyAnimator onAnimateProperty(
            @NonNull View target,
            @NonNull String property,
            @NonNull T newValue);

    /**
     * Runnable that the ViewPropertyAnimator runs at its start; it reports the properties' values
     * at that moment.
     */
    class ViewPropertyAnimatorStartAction extends ViewPropertyAnimatorAction {

        public ViewPropertyAnimatorStartAction(
                @NonNull View target,
                @NonNull List<String> properties) {
            super(target, properties);
        }

        @Override
        void onAction(@NonNull View target) {
            mOnAnimationListener.onSingleTargetAnimationStart(getAnimatedValueByProperties(target,
                    properties));
        }
    }

    /**
     * Runnable that the ViewPropertyAnimator runs at its end; it always reports canceled as false.
     */
    class ViewPropertyAnimatorEndAction extends ViewPropertyAnimatorAction {

        public ViewPropertyAnimatorEndAction(
                @NonNull View target,
                @NonNull List<String> properties) {
            super(target, properties);
        }

        @Override
        void onAction(@NonNull View target) {
            mOnAnimationListener.onSingleTargetAnimationEnd(getAnimatedValueByProperties(target,
                    properties), false);
        }
    }

    /**
     * Holds the view weakly. run checks both the listener and the view at run time, so onAction
     * always receives a live view while the listener is set.
     */
    abstract class ViewPropertyAnimatorAction implements Runnable {

        final WeakReference<View> targetRef;

        @NonNull
        final List<String> properties;

        public ViewPropertyAnimatorAction(
                @NonNull View target,
                @NonNull List<String> properties) {
            this.targetRef = new WeakReference<>(target);
            this.properties = properties;
        }

        @Override
        public void run() {
            View target = targetRef.get();
            if (mOnAnimationListener == null || target == null) {
                return;
            }
            onAction(target);
        }

        abstract void onAction(@NonNull View target);
    }

    /**
     * Per-view listener on an ObjectAnimator. Both callbacks snapshot live property values, so
     * start reports the starting values and end reports the values where the animator stopped.
     */
    class CommonAnimatorListener extends AnimatorListenerAdapter {

        final WeakReference<View> targetRef;

        public CommonAnimatorListener(View target) {
            targetRef = new WeakReference<>(target);
        }

        @Override
        public void onAnimationStart(Animator animation) {
            DXAnimatedValue<T> animatedValue = getAnimatedValueByAnimator(targetRef, animation);
            if (animatedValue == null) {
                return;
            }
            mOnAnimationListener.onSingleTargetAnimationStart(animatedValue);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            DXAnimatedValue<T> animatedValue = getAnimatedValueByAnimator(targetRef, animation);
            if (animatedValue == null) {
                return;
            }
            // mCancelByRestart is true only when this end comes from the cancel that start
            // performs.
            mOnAnimationListener.onSingleTargetAnimationEnd(animatedValue, mCancelByRestart);
        }

        DXAnimatedValue<T> getAnimatedValueByAnimator(
                @NonNull WeakReference<View> targetRef,
                @NonNull Animator animation) {
            View target = targetRef.get();
            // Returns null when the view has been collected, the animator is not a ValueAnimator,
            // or the listener is null. The caller then reports nothing.
            if (target == null || !(animation instanceof ValueAnimator)
                    || mOnAnimationListener == null) {
                return null;
            }
            return getAnimatedValue(target, (ValueAnimator) animation);
        }
    }

    /**
     * A {@link DXTweenAnimation} using {@link Float} implementation.
     */
    public static class DXFloatTweenAnimation extends DXTweenAnimation<Float> {

        public DXFloatTweenAnimation(@NonNull DXTweenSpec<Float> dxAnimationSpec) {
            super(dxAnimationSpec);
        }

        @Override
        PropertyValuesHolder onCreateValuesHolder(
                @NonNull String property,
                @NonNull Float currentValue,
                @NonNull Float newValue) {
            // Like getPropertyByName and onAnimateProperty, this resolves the name through
            // DXAnimationProperty.get with Float.class, so an unknown name gives null at each
            // step.
            Property<View, Float> animationProperty = getPropertyByName(property);
            if (animationProperty == null) {
                return null;
            }
            // ofFloat with a Property object sets values through that Property instead of looking
            // up setter methods by name.
            return PropertyValuesHolder.ofFloat(animationProperty, currentValue,
                    newValue);
        }

        @Override
        Property<View, Float> getPropertyByName(@NonNull String name) {
            DXAnimationProperty<Float> animationProperty =
                    DXAnimationProperty.get(name, Float.class);
            if (animationProperty == null) {
                return null;
            }
            // Returns the android Property held by the resolved entry, which getCurrentValue and
            // the snapshots read from.
            return animationProperty.property;
        }

        @Override
        ViewPropertyAnimator onAnimateProperty(@NonNull View target, @NonNull String property,
                                               @NonNull Float newValue) {
            DXAnimationProperty<Float> animationProperty =
                    DXAnimationProperty.get(property, Float.class);
            if (animationProperty == null) {
                return null;
            }
            // Delegates to the resolved entry; whether a ViewPropertyAnimator comes back depends
            // on that entry.
            return animationProperty.animateProperty(target, newValue);
        }
    }
}
