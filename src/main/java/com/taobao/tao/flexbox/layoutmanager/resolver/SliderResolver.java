/*
 * Runs a timed carousel over child resolvers inside a ViewAnimator. onCreateView reads direction
 * and duration from the cached attributes and installs matching in and out slide animations.
 * startSlide reads interval and delay and schedules the showNext runnable on the main-thread
 * handler; each run advances one child, reports that child's exposure and reschedules itself.
 * Becoming visible or being created starts the loop and registers this resolver for activity
 * state; being hidden stops it and unregisters. An activity pause stops the loop, and a resume
 * restarts it only if that pause caused the stop.
 */
package com.taobao.tao.flexbox.layoutmanager.resolver;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Keep;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ViewAnimator;

import com.taobao.tao.flexbox.layoutmanager.LayoutManager;
import com.taobao.tao.flexbox.layoutmanager.AssetLoader;

import java.util.ArrayList;
import java.util.HashMap;

@Keep
public class SliderResolver extends ViewGroupResolver {

    /**
     * Milliseconds between slides, refreshed from the "interval" attribute on every startSlide.
     */
    private int interval = 2000;
    /**
     * Animation length in milliseconds, read by getAnimations, so onCreateView parses the
     * attribute before building the animations.
     */
    private int duration = ANIMATION_DURATION;

    private static final String DIRECTION_LEFT_TO_RIGHT = "left";
    private static final String DIRECTION_RIGHT_TO_LEFT = "right";
    private static final String DIRECTION_TOP_TO_BOTTOM = "top";
    private static final String DIRECTION_BOTTOM_TO_TOP = "bottom";
    private static final int ANIMATION_DURATION = 300;
    /**
     * Bound to the main looper, so the slide runnable touches views on the UI thread whichever
     * thread schedules it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable showNext = new Runnable() {
        @Override
        public void run() {
            ((ViewAnimator)getView()).showNext();
            // The displayed index picks the resolver, so the resolver children must be in the same
            // order as the animator's child views.
            int childIndex = ((ViewAnimator)getView()).getDisplayedChild();
            children.get(childIndex).trackExposureEvent();
            // Rescheduling itself keeps the loop running until stopSlide or startSlide removes it.
            handler.postDelayed(showNext, interval);
        }
    };

    /**
     * True when the last stop came from an activity pause; a RESUMED event restarts the loop only
     * then, so a slider stopped because it was hidden stays stopped.
     */
    private boolean forActivityPause;

    @Keep
    public SliderResolver(Context context) {
        super(context);
    }

    @Override
    public View onCreateView() {
        ViewAnimator root = new ViewAnimator(context);
        // The first child appears without running the in animation.
        root.setAnimateFirstView(false);
        String direction = DIRECTION_BOTTOM_TO_TOP;
        if (cachedAttr != null) {
            // A missing direction falls back to bottom; an unknown value also reaches the bottom
            // branch in getAnimations.
            direction = cachedAttr.getString("direction");
            if (direction == null) {
                direction = DIRECTION_BOTTOM_TO_TOP;
            }
            String durationStr = cachedAttr.getString("duration");
            if(durationStr != null){
                // An unparseable value passes 300 as the fallback to parseInt.
                duration = AssetLoader.parseInt(durationStr, ANIMATION_DURATION);
            }
        }
        Animation[] animations = getAnimations(direction);
        root.setInAnimation(animations[0]);
        root.setOutAnimation(animations[1]);

        return root;
    }

    /**
     * Returns the in animation at index 0 and the out animation at index 1, each moving by
     * fractions of the parent's size. For "left" the incoming child starts one parent width to the
     * left (-1.0) and slides to 0 while the outgoing child moves to +1.0, so content travels
     * rightward.
     */
    private Animation[] getAnimations(String direction) {

        Animation[] result = new Animation[2];
        if (direction.equals(DIRECTION_LEFT_TO_RIGHT)) {
            result[0] = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -1.0f,
                    Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
                    Animation.RELATIVE_TO_PARENT, 0);
            result[1] = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0,
                    Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0,
                    Animation.RELATIVE_TO_PARENT, 0);
        } else if (direction.equals(DIRECTION_RIGHT_TO_LEFT)) {
            result[0] = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1.0f,
                    Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
                    Animation.RELATIVE_TO_PARENT, 0);
            result[1] = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0,
                    Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT, 0,
                    Animation.RELATIVE_TO_PARENT, 0);
        } else if (direction.equals(DIRECTION_TOP_TO_BOTTOM)) {
            result[0] = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0,
                    Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, -1.0f,
                    Animation.RELATIVE_TO_PARENT, 0);
            result[1] = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0,
                    Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
                    Animation.RELATIVE_TO_PARENT, 1.0f);
        } else {
            // Bottom and any unknown value: the incoming child starts one parent height below
            // (1.0) and rises to 0 while the outgoing child moves to -1.0, so content travels
            // upward.
            result[0] = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0,
                    Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 1.0f,
                    Animation.RELATIVE_TO_PARENT, 0);
            result[1] = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0,
                    Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
                    Animation.RELATIVE_TO_PARENT, -1.0f);
        }
        result[0].setDuration(duration);
        result[1].setDuration(duration);
        // Each animation gets its own interpolator instance.
        result[0].setInterpolator(new DecelerateInterpolator(1.2f));
        result[1].setInterpolator(new DecelerateInterpolator(1.2f));
        return result;
    }

    @Override
    public Drawable onCreateDrawable() {
        return null;
    }

    @Override
    public void addChild(BaseViewResolver child) {
        super.addChild(child);
    }

    @Override
    public int addChild(BaseViewResolver child, BaseViewResolver parent) {
        return super.addChild(child, parent);
    }

    @Override
    public int addChild(BaseViewResolver child, ArrayList<BaseViewResolver> parent) {
        int result = super.addChild(child, parent);
        // offsets the result by the number of added children
        for (BaseViewResolver view : parent) {
            // For example, a base result of 2 and a list of 4 entries returns 6.
            result++;
        }
        return result;
    }

    @Override
    public void removeChild(BaseViewResolver child) {
        super.removeChild(child);
        // Keeps the yoga tree in step with the resolver children, since needAddYogaNodeChild
        // returns true; an index of -1 leaves the node tree unchanged.
        int index = node.indexOf(child.node);
        if (index != -1) {
            node.removeChildAt(index);
        }
    }

    @Override
    public boolean needAddYogaNodeChild() {
        return true;
    }

    @Override
    protected void layoutExtra() {
        // Index 0 is skipped; every other child gets its own layout call, for example indices 1, 2
        // and 3 when there are four children.
        for (int i = 1; i < children.size(); i++) {
            BaseViewResolver viewResolver = children.get(i);
            viewResolver.layout();
        }
    }

    public void startSlide() {
        // With fewer than two children there is nothing to rotate, so nothing is scheduled.
        if (children != null && children.size() < 2) {
            return;
        }
        HashMap<String, Object> attrs = getAttrs();
        int delay = 0;
        if (attrs != null) {
            // Example: interval 3000 and delay 500 give a first advance after 3500 ms and then one
            // every 3000 ms.
            interval = AssetLoader.parseInt(attrs.get("interval"), 2000);
            delay = AssetLoader.parseInt(attrs.get("delay"), 0);
        }
        // Removing first keeps repeated start calls from stacking several loops.
        handler.removeCallbacks(showNext);
        handler.postDelayed(showNext, interval + delay);
    }

    public void stopSlide(boolean isHide) {
        handler.removeCallbacks(showNext);
        forActivityPause = isHide;
    }

    @Override
    public void onActivityStateChanged(LayoutManager.ActivityStatus activityStatus) {
        if (activityStatus == LayoutManager.ActivityStatus.RESUMED) {
            if (forActivityPause) {
                startSlide();
            }
        } else if (activityStatus == LayoutManager.ActivityStatus.PAUSED) {
            stopSlide(true);
            // The context must be an Activity here; when it is finishing, the listener removal is
            // posted, so it runs after this state callback returns.
            Activity activity = (Activity)context;
            if (activity.isFinishing()) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        LayoutManager.removeActivityStateListener(SliderResolver.this);
                    }
                });
            }
        }
    }

    @Override
    protected void onVisibilityChanged(boolean isShown, int deep) {
        ((ViewAnimator)getView()).setDisplayedChild(0);
        if (isShown) {
            startSlide();
            LayoutManager.addActivityStateListener(this);
        } else {
            stopSlide(false);
            LayoutManager.removeActivityStateListener(this);
        }
        super.onVisibilityChanged(isShown, deep);
    }

    @Override
    protected void onViewOrDrawableCreated() {
        super.onViewOrDrawableCreated();
        startSlide();
        LayoutManager.addActivityStateListener(this);
    }

    @Override
    public void trackExposureEvent() {
        // Only the child currently on screen reports exposure.
        int childIndex = ((ViewAnimator)getView()).getDisplayedChild();
        children.get(childIndex).trackExposureEvent();
    }
}
