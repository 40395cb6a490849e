/*
 * Animates named properties on each target view from their current values to one configured value.
 * The only concrete subclass here handles float properties. start cancels any running animator
 * set. For each view and property key, it asks the subclass for a Property and a
 * PropertyValuesHolder, gathers each view's holders into one ObjectAnimator, and plays all of
 * those together in one AnimatorSet. A ViewPropertyAnimator path exists beside it, gated by API
 * level and repeat count. Listener callbacks read the animated properties back from the view into
 * AnimationSnapshot objects at start and end, holding views only by weak reference.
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
import android.util.Pair;
import android.util.Property;
import android.view.View;
import android.view.ViewPropertyAnimator;

import com.taobao.android.dinamicx_v4.animation.AnimationBase;
import com.taobao.android.dinamicx_v4.animation.AnimationSnapshot;
import com.taobao.android.dinamicx_v4.animation.AnimationTarget;
import com.taobao.android.dinamicx_v4.animation.config.AnimationConfig;
import com.taobao.android.dinamicx_v4.animation.util.AnimationProperty;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class PropertyAnimationBase<T> extends AnimationBase<T> {
    /**
     * True only while start cancels the previous animator set, so end callbacks fired during that
     * cancel pass cancelled = true to the listener.
     */
    private boolean cancelling = false;

    /**
     * The set started by the most recent start call that produced at least one ObjectAnimator;
     * cancelAnimator clears it, so it stays null after a start that built none.
     */
    private AnimatorSet animatorSet;

    /**
     * Weak handles to the view animators queued by the last start that queued any; the weak
     * references keep this object from holding them reachable.
     */
    private Set<WeakReference<ViewPropertyAnimator>> viewAnimators;

    public PropertyAnimationBase(@NonNull AnimationConfig<T> config) {
        super(config);
    }

    @Override
    @SuppressWarnings("deprecation")
    public void start() {
        // The flag is raised around the cancel so end callbacks report a cancellation, and it is
        // dropped before any new animator is built.
        cancelling = true;
        cancelAnimator();
        cancelling = false;

        // A null target list or null value ends start right after the cancel, leaving nothing
        // running.
        List<AnimationTarget> targets = this.getTargets();
        if (null == targets) {
            return;
        }

        // Despite its name, this value is what every property moves towards; each property's
        // origin is read from the view below.
        T value = this.getStartValue();
        if (null == value) {
            return;
        }


        List<Animator> animators = new ArrayList<>();
        Set<ViewPropertyAnimator> viewPropertyAnimators = new HashSet<>();
        // Views that are gone, and targets with no property keys, are skipped without affecting
        // the other targets.
        for (AnimationTarget target : targets) {
            View view = target.getView();
            if (null == view) {
                continue;
            }

            List<String> keys = target.getProperties();
            if (null == keys || keys.isEmpty()) {
                continue;
            }
            List<PropertyValuesHolder> holders = new ArrayList<>();
            ViewPropertyAnimator viewAnimator = null;
            for (int i = 0; i < keys.size(); i ++) {
                String key = keys.get(i);

                // With a mapper set, the shared value becomes a per-key, per-view target; without
                // one, every key animates to the same value.
                T propertyValue = value;
                if (mapper != null) {
                    propertyValue = mapper.map(key, view, value);
                }

                // A non-null view animator takes over this key. Otherwise the key falls back to a
                // values holder, and is dropped when the subclass has no readable Property for it
                // (null origin) or returns no holder.
                viewAnimator = createViewAnimator(view, key, propertyValue);
                if (null == viewAnimator) {
                    T originValue = getValue(view, key);
                    if (null == originValue) {
                        continue;
                    }

                    PropertyValuesHolder valuesHolder = createHolder(key, originValue, propertyValue);
                    if (null != valuesHolder) {
                        holders.add(valuesHolder);
                    }
                }
            }

            // viewAnimator holds the result for the last key only; when non-null, it is queued
            // with the shared duration, delay and interpolator plus start and end callbacks for
            // all of this view's keys.
            if (null != viewAnimator && Build.VERSION.SDK_INT >= 16) {
                viewPropertyAnimators.add(viewAnimator);
                AnimationConfig<T> config = (AnimationConfig<T>) this.getConfig();
                viewAnimator.setDuration(config.duration)
                        .setStartDelay(config.startDelay)
                        .setInterpolator(config.interpolator)
                        .withStartAction(new StartActionTask(view, keys))
                        .withEndAction(new EndActionTask(view, keys));
            }

            // A view whose keys all went to a view animator or were dropped gets no
            // ObjectAnimator.
            if (holders.isEmpty()) {
                continue;
            }

            // One ObjectAnimator per view drives all of that view's holders in step.
            Animator animator = new ObjectAnimator();
            AnimationConfig<T> config = (AnimationConfig<T>) this.getConfig();
            // config.repeatCount counts total plays, while ObjectAnimator counts extra repeats. So
            // -1 stays infinite, 3 becomes 2 (three plays), and 0 or 1 become 0 (one play).
            animator.setTarget(view);
            ((ObjectAnimator)animator).setValues(holders.toArray(new PropertyValuesHolder[0]));
            ((ObjectAnimator)animator).setRepeatCount(config.repeatCount == -1 ? -1 : Math.max(0, config.repeatCount - 1));
            ((ObjectAnimator)animator).setRepeatMode(config.repeatMode);
            // The value listener is attached only when a listener exists, because every callback
            // it makes goes to that listener.
            if (null != listener) {
                animator.addListener(new AnimationValueListener(view));
            }
            animators.add(animator);
        }

        // The AnimatorSet passes its duration and interpolator on to every child, so all views
        // share the config timing and start together.
        if (!animators.isEmpty()) {
            this.animatorSet = new AnimatorSet();
            AnimationConfig<T> config = (AnimationConfig<T>) this.getConfig();
            this.animatorSet.setDuration(config.duration);
            this.animatorSet.setStartDelay(config.startDelay);
            this.animatorSet.setInterpolator(config.interpolator);
            this.animatorSet.playTogether(animators);
            this.animatorSet.start();
        }

        if (!viewPropertyAnimators.isEmpty()) {
            this.viewAnimators = new HashSet<>();
            for (ViewPropertyAnimator viewPropertyAnimator : viewPropertyAnimators) {
                this.viewAnimators.add(new WeakReference<>(viewPropertyAnimator));
                viewPropertyAnimator.start();
            }
        }
    }

    /**
     * Cancels and forgets the running set; with no set it returns at once, so calling it
     * repeatedly is fine.
     */
    void cancelAnimator() {
        if (null == this.animatorSet) {
            return;
        }
        this.animatorSet.cancel();
        this.animatorSet = null;
    }

    /**
     * Reads key's current value from the view through the subclass Property. It returns null when
     * the key has no Property, which start treats as a signal to skip the key.
     */
    T getValue(@NonNull View view, @NonNull String key) {
        Property<View, T> property = getProperty(key);
        if (null == property) {
            return null;
        }
        return property.get(view);
    }

    /**
     * Builds a snapshot from the property names carried by the animator's holders. Each value is
     * read live from the view rather than from the animator, and names with no Property are
     * skipped. Returns null when the animator has no holders.
     */
    @SuppressWarnings("unchecked")
    AnimationSnapshot<T> snapshotAnimator(@NonNull View view, @NonNull ValueAnimator animator) {
        PropertyValuesHolder[] valuesHolders = animator.getValues();
        if (null == valuesHolders) {
            return null;
        }

        List<Pair<String, T>> values = new ArrayList<>();
        for (PropertyValuesHolder valuesHolder : valuesHolders) {
            Property<View, T> property = getProperty(valuesHolder.getPropertyName());
            if (property == null) {
                continue;
            }
            values.add(new Pair<>(valuesHolder.getPropertyName(), property.get(view)));
        }

        return new AnimationSnapshot<>(view, values);
    }

    /**
     * Like snapshotAnimator, but driven by an explicit key list and used by the view-animator
     * start and end tasks. Unknown keys are skipped, so the result can hold fewer pairs than there
     * are keys.
     */
    @SuppressWarnings("unchecked")
    AnimationSnapshot<T> snapshotProperties(@NonNull View view, @NonNull Collection<String> properties) {
        List<Pair<String, T>> values = new ArrayList<>();
        for (String property : properties) {
            Property<View, T> p = getProperty(property);
            if (p == null) {
                continue;
            }
            values.add(new Pair<>(property, p.get(view)));
        }

        return new AnimationSnapshot<>(view, values);
    }

    /**
     * Returns null, which sends the key to the holder path in start, on API 16 and up or whenever
     * repeatCount is non-zero; otherwise the subclass builds the animator.
     */
    ViewPropertyAnimator createViewAnimator(@NonNull View view, @NonNull String key, @NonNull T value) {
        if (Build.VERSION.SDK_INT >= 16) {
            // View property animators are only built below API 16.
            return null;
        }

        AnimationConfig<T> config = (AnimationConfig<T>) this.getConfig();
        if (config.repeatCount != 0) {
            return null;
        }
        return buildViewAnimator(view, key, value);
    }

    /**
     * Subclass hook returning a holder that runs key from originValue to targetValue, or null to
     * drop the key.
     */
    abstract PropertyValuesHolder createHolder(@NonNull String key, @NonNull T originValue, @NonNull T targetValue);

    /**
     * Maps a property key to a View Property; null marks the key as unsupported, and every read
     * and snapshot here skips it.
     */
    abstract Property<View, T> getProperty(@NonNull String key);

    /**
     * Subclass hook for the ViewPropertyAnimator path, reached from createViewAnimator only below
     * API 16 with no repeats.
     */
    @SuppressWarnings("rawtypes")
    abstract ViewPropertyAnimator buildViewAnimator(@NonNull View view, @NonNull String key, @NonNull T value);

    /**
     * Reports start and end of one view's ObjectAnimator to the listener as snapshots. It holds
     * the view weakly, so callbacks arriving after the view is collected are dropped.
     */
    class AnimationValueListener extends AnimatorListenerAdapter {
        final WeakReference<View> viewRef;

        public AnimationValueListener(View view) {
            super();
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void onAnimationStart(Animator animation) {
            AnimationSnapshot<T> snapshot = snapshot(viewRef, animation);
            if (null == snapshot) {
                return;
            }
            listener.onStart(snapshot);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onAnimationEnd(Animator animation) {
            AnimationSnapshot<T> snapshot = snapshot(viewRef, animation);
            if (null == snapshot) {
                return;
            }
            // cancelling tells the listener whether this end came from start cancelling the
            // previous run.
            listener.onEnd(snapshot, cancelling);
        }

        /**
         * Returns null, which suppresses the callback, when the view was collected, the animator
         * is not a ValueAnimator, or the listener is now unset.
         */
        AnimationSnapshot<T> snapshot(@NonNull WeakReference<View> viewRef, @NonNull Animator animator) {
            View view = viewRef.get();
            if (null == view || !(animator instanceof ValueAnimator) || null == listener) {
                return null;
            }
            return snapshotAnimator(view, (ValueAnimator) animator);
        }
    }

    /**
     * Runnable queued as a ViewPropertyAnimator start or end action. It keeps the view weakly,
     * along with the key list, so a snapshot of those properties can be taken when it runs.
     */
    abstract class ViewActionTask implements Runnable {
        final WeakReference<View> viewRef;

        @NonNull
        final List<String> keys;

        public ViewActionTask(@NonNull View view, @NonNull List<String> keys) {
            super();
            viewRef = new WeakReference<>(view);
            this.keys = keys;
        }

        @Override
        public void run() {
            View view = viewRef.get();

            // Does nothing if the listener is unset or the view was collected by the time the
            // action runs.
            if (null == listener || null == view) {
                return;
            }

            execute(view);
        }

        abstract void execute(@NonNull View view);
    }

    class EndActionTask extends ViewActionTask {
        public EndActionTask(@NonNull View view, @NonNull List<String> keys) {
            super(view, keys);
        }

        @Override
        void execute(@NonNull View view) {
            // Ends on the view-animator path are always reported as not cancelled.
            listener.onEnd(snapshotProperties(view, keys), false);
        }
    }

    class StartActionTask extends ViewActionTask {
        public StartActionTask(@NonNull View view, @NonNull List<String> keys) {
            super(view, keys);
        }

        @Override
        void execute(@NonNull View view) {
            listener.onStart(snapshotProperties(view, keys));
        }
    }

    /**
     * Float implementation in which AnimationProperty.find(key, Float.class) supplies both the
     * Property used for holders and snapshots and the view-animator builder.
     */
    public static class FloatPropertyAnimation extends PropertyAnimationBase<Float> {
        public FloatPropertyAnimation( @NonNull AnimationConfig<Float> config) {
            super(config);
        }

        @Override
        PropertyValuesHolder createHolder(@NonNull String key, @NonNull Float originValue, @NonNull Float targetValue) {
            Property<View, Float> property = getProperty(key);
            if (null == property) {
                return null;
            }
            return PropertyValuesHolder.ofFloat(property, originValue.floatValue(), targetValue.floatValue());
        }

        @Override
        Property<View, Float> getProperty(@NonNull String key) {
            // A key not registered as a Float AnimationProperty yields null, so start skips it.
            AnimationProperty<Float> animationProperty = AnimationProperty.find(key, Float.class);
            if (null == animationProperty) {
                return null;
            }
            return animationProperty.property;
        }

        ViewPropertyAnimator createFloatViewAnimator(@NonNull View view, @NonNull String key, @NonNull Float value) {
            AnimationProperty<Float> animationProperty = AnimationProperty.find(key, Float.class);
            if (null == animationProperty) {
                return null;
            }
            return animationProperty.animate(view, value);
        }

        @Override
        ViewPropertyAnimator buildViewAnimator(@NonNull View view, @NonNull String key, @NonNull Float value) {
            return createFloatViewAnimator(view, key, value);
        }
    }
}
