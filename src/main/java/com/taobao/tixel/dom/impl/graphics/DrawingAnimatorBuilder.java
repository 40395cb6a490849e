/*
 * Walks a tree of tracks and drawings and turns every keyframe animation found on a drawing, group
 * or mask into an Android ObjectAnimator aimed at that drawing. Track timing is carried in the
 * timeOffset and endTime fields, which are saved and restored around each nested track. This gives
 * each animator a start delay and duration in milliseconds taken from the tracks that enclose it.
 * buildAnimators is the entry point and clears results from any earlier build.
 */
package com.taobao.tixel.dom.impl.graphics;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

import com.taobao.tixel.content.drawing.Animation;
import com.taobao.tixel.dom.Node2;
import com.taobao.tixel.dom.Reference2;
import com.taobao.tixel.dom.shape.DomElement;
import com.taobao.tixel.dom.nle.Track;

import java.util.ArrayList;

public class DrawingAnimatorBuilder implements DrawingVisitor {
    private final ArrayList<ValueAnimator> animators = new ArrayList<>();
    private float endTime;
    private float timeOffset;


    public ValueAnimator[] buildAnimators(Node2 root) {

        animators.clear();
        timeOffset = 0;
        if (root instanceof Track) {
            animateTrack((Track) root);
        } else if (root instanceof AbstractDrawing2D) {
            dispatch((AbstractDrawing2D) root);
        }

        return animators.toArray(new ValueAnimator[0]);
    }

    private void animateTrack(Track track) {
        final float parentOffset = this.timeOffset;
        final float parentEnd = this.endTime;
        // Start times add up through nesting, but the end is the parent's offset plus this track's
        // out point; e.g. an outer track with start 2 and out 5 gives offset 2 and end 5, and an
        // inner track with start 1 and out 2 then gives offset 3 and end 4.
        this.timeOffset += track.getStartTime();
        this.endTime = parentOffset + track.getOutPoint();

        for (Node2 node : track.getChildNodes()) {
            if (node instanceof AbstractDrawing2D) {
                dispatch((AbstractDrawing2D) node);
            } else if (node instanceof Track) {
                animateTrack((Track) node);
            }
        }

        // Restoring lets sibling tracks start again from the parent's timing.
        this.timeOffset = parentOffset;
        this.endTime = parentEnd;
    }

    @Override
    public void visitDrawing(AbstractDrawing2D drawing) {
        Animation[] animation = drawing.getAnimation();
        if (animation != null) {
            for (Animation anim : animation) {
                ValueAnimator animator = createAnimator(anim);
                // The target receives values through setters named after the animation key, for
                // example a key of alpha calls setAlpha(float).
                animator.setTarget(drawing);
                animators.add(animator);
            }
        }

        Reference2 mask = drawing.getMask();
        if (null != mask) {
            // Masks are dispatched with the same timing, so their own animations are collected
            // too.
            DomElement element = (DomElement) mask.get();
            if (null != element) {
                dispatch((AbstractDrawing2D) element);
            }
        }
    }

    @Override
    public void visitGroup(DefaultDrawingGroup2D group) {
        // Children are collected before the group's own animations and mask.
        DrawingVisitor.super.visitGroup(group);
        visitDrawing(group);
    }

    public ValueAnimator createAnimator(Animation animation) {
        final PropertyValuesHolder values = createHolder(animation);
        ObjectAnimator animator = new ObjectAnimator();
        // Seconds to milliseconds: offset 2 and end 5 give a 2000 ms delay and a 3000 ms duration.
        final float timeOffset = this.timeOffset * 1000;
        final float endTime = this.endTime * 1000;
        animator.setStartDelay((long) timeOffset);
        animator.setDuration((long) (endTime - timeOffset));
        animator.setInterpolator(new LinearInterpolator());
        animator.setValues(values);
        return animator;
    }

    private static PropertyValuesHolder createHolder(Animation animation) {
        final float[] time = animation.time;
        final float[] value = animation.value;

        // Times are fractions of the duration; if the last one is not 1, a frame at 1 repeats the
        // final value, e.g. times 0, 0.5 with values 0, 10 gain a frame (1, 10). An empty time
        // array, or a value array shorter than time, throws.
        final boolean fillEnd = time[time.length - 1] != 1;

        // add a end frame
        Keyframe[] keyframes = new Keyframe[time.length + (fillEnd ? 1 : 0)];
        for (int k = 0; k < time.length; ++k) {
            keyframes[k] = Keyframe.ofFloat(time[k], value[k]);
        }

        if (fillEnd) {
            keyframes[time.length] = Keyframe.ofFloat(1, value[time.length - 1]);
        }

        return PropertyValuesHolder.ofKeyframe(animation.key, keyframes);
    }

}
