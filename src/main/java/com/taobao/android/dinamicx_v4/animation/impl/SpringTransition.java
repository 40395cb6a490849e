/*
 * Drives float view properties to a target value with support-library spring physics. start stops
 * the springs of the previous run, then builds one SpringTarget for each view that is present, has
 * at least one property name AnimationProperty recognises as a float, and has a non-null value.
 * Each SpringTarget owns one SpringAnimation per property, all using the configured damping ratio
 * and stiffness. When a listener is set, each SpringTarget reports its start through a
 * SpringSnapshotter, which reads the properties' current values into an AnimationSnapshot.
 */
package com.taobao.android.dinamicx_v4.animation.impl;

import android.support.animation.DynamicAnimation;
import android.support.animation.SpringAnimation;
import android.support.animation.SpringForce;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Pair;
import android.view.View;

import com.taobao.android.dinamicx_v4.animation.AnimationBase;
import com.taobao.android.dinamicx_v4.animation.AnimationMapping;
import com.taobao.android.dinamicx_v4.animation.AnimationSnapshot;
import com.taobao.android.dinamicx_v4.animation.AnimationTarget;
import com.taobao.android.dinamicx_v4.animation.config.SpringConfig;
import com.taobao.android.dinamicx_v4.animation.util.AnimationProperty;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Animates view properties towards a target value using spring physics.
 */
public class SpringTransition extends AnimationBase<Float> {
    /**
     * Targets started by the last start that built any; null after cancelSprings or when nothing
     * qualified.
     */
    private List<SpringTarget> springTargets;

    public SpringTransition(@NonNull SpringConfig config) {
        super(config);
    }

    /**
     * Cancels every spring of every target and drops the list; with nothing running it only clears
     * the field.
     */
    public void cancelSprings() {
        if (null != springTargets && !springTargets.isEmpty()) {
            for (SpringTarget springTarget : springTargets) {
                springTarget.cancel();
            }
        }
        springTargets = null;
    }

    @Override
    public void start() {
        // Old springs are stopped before new ones are created for the same views.
        cancelSprings();

        List<AnimationTarget> targets = this.getTargets();

        if (null == targets || targets.isEmpty()) {
            return;
        }

        List<SpringTarget> springTargetList = new ArrayList<>();
        for (AnimationTarget animationTarget : targets) {
            // This value is each spring's final position, not its origin; springs start from the
            // view's current property values.
            Float startValue = getStartValue();

            View view = animationTarget.getView();
            List<String> animatingProperties = animationTarget.getProperties();

            // Targets missing a view, property names or a value are skipped without an error.
            if (null != view && null != animatingProperties && !animatingProperties.isEmpty() && null != startValue) {
                List<AnimationProperty<Float>> properties = new ArrayList<>();
                for (String propertyName : animationTarget.getProperties()) {
                    // Names with no Float AnimationProperty are dropped, and a view whose names
                    // all drop gets no SpringTarget.
                    AnimationProperty<Float> animationProperty = AnimationProperty.find(propertyName, Float.class);
                    if (null != animationProperty) {
                        properties.add(animationProperty);
                    }
                }
                if (!properties.isEmpty()) {
                    SpringConfig config = (SpringConfig) getConfig();
                    // The listener is checked once here, so a listener set after start gets no
                    // start callbacks for these springs.
                    SpringTarget springTarget = new SpringTarget(view,
                                                                 config.dampingRatio,
                                                                 config.stiffness,
                                                                 startValue,
                                                                 properties,
                                                                 mapper,
                                                                 null == this.listener ? null : new SpringSnapshotter());
                    springTargetList.add(springTarget);
                }
            }
        }

        // If no view qualified, springTargets stays null from the earlier cancelSprings.
        if (springTargetList.isEmpty()) {
            return;
        }

        for (SpringTarget springTarget : springTargetList) {
            springTarget.start();
        }
        this.springTargets = springTargetList;
    }

    /**
     * Holds the springs that drive the properties of one view.
     */
    static class SpringTarget implements DynamicAnimation.OnAnimationEndListener {
        /**
         * One spring per property, in properties order; null once cancelled, which turns start
         * into a no-op.
         */
        private List<SpringAnimation> springs;

        @NonNull
        final List<AnimationProperty<Float>> properties;

        private final WeakReference<View> viewRef;

        /**
         * Receives the start notice; null when the transition had no listener at start.
         */
        private final SpringStartListener listener;

        View getView() {
            return this.viewRef.get();
        }

        /**
         * Each property's final position comes from the mapper, keyed by property name, when one
         * is given, and otherwise from the shared finalPosition. Every spring shares the damping
         * ratio and stiffness.
         */
        SpringTarget(@NonNull View view,
                     float dampingRatio,
                     float stiffness,
                     float finalPosition,
                     @NonNull List<AnimationProperty<Float>> properties,
                     @Nullable AnimationMapping.ValueMapper<Float> mapper,
                     @Nullable SpringStartListener listener){
            this.properties = properties;
            this.viewRef = new WeakReference<>(view);
            this.listener = listener;

            this.springs = new ArrayList<>();
            for (AnimationProperty<Float> property : properties) {
                float realFinalPosition = finalPosition;
                if (mapper != null) {
                    realFinalPosition = mapper.map(property.getName(), view, finalPosition);
                }
                // The spring animates through the property's compat adapter, beginning from the
                // view's current value.
                SpringAnimation spring = new SpringAnimation(view, property.compat);

                SpringForce springForce = new SpringForce();
                springForce.setDampingRatio(dampingRatio);
                springForce.setStiffness(stiffness);
                springForce.setFinalPosition(realFinalPosition);

                spring.setSpring(springForce);

                spring.addEndListener(this);
                springs.add(spring);
            }
        }

        @Override
        public void onAnimationEnd(DynamicAnimation animation, boolean canceled, float value, float velocity) {
            // Nothing to do when a spring settles.
        }

        /**
         * Cancelling nulls the list, so a later start on this target starts nothing.
         */
        void cancel() {
            if (null != springs && !springs.isEmpty()) {
                for (SpringAnimation animation : springs) {
                    animation.cancel();
                }
            }
            springs = null;
        }

        /**
         * The listener fires before the springs start, so its snapshot holds the pre-animation
         * values.
         */
        void start() {
            if (null != springs && !springs.isEmpty()) {
                if (null != listener) {
                    listener.onStart(this);
                }
                for (SpringAnimation a : springs) {
                    a.start();
                }
            }
        }
    }

    /**
     * Callback a SpringTarget calls just before starting its springs.
     */
    interface SpringStartListener {
        void onStart(@NonNull SpringTarget springTarget);
    }

    /**
     * Forwards SpringTarget start notices to the transition's listener, rechecking it because the
     * field can be cleared after start.
     */
    class SpringSnapshotter implements SpringStartListener {
        @Override
        public void onStart(@NonNull SpringTarget springTarget) {
            if (null == SpringTransition.this.listener) {
                return;
            }

            AnimationSnapshot<Float> snapshot = snapshot(springTarget);
            if (null == snapshot) {
                return;
            }
            SpringTransition.this.listener.onStart(snapshot);
        }

        @Nullable
        AnimationSnapshot<Float> snapshot(@NonNull SpringTarget springTarget) {
            View view = springTarget.getView();
            if (view == null || springTarget.properties.isEmpty()) {
                return null;
            }

            List<Pair<String, Float>> values = new ArrayList<>();
            for (AnimationProperty<Float> property : springTarget.properties) {
                values.add(new Pair<>(property.getName(), property.compat.getValue(view)));
            }

            return new AnimationSnapshot<>(view, values);
        }
    }
}
