/*
 * Shifts the decorated view with translationY instead of scrolling its content, asking the adapter
 * whether the list sits at its start or end. A drag turns into an over-scroll only when the finger
 * pulls away from an edge, or while the view is still shifted. The overScrolling flag and lastY
 * carry that state from one move to the next. Up or cancel clears the flag and animates any
 * translation back to 0.
 */
package com.taobao.message.uikit.widget.overscroll;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.taobao.message.uikit.widget.overscroll.adapters.IOverScrollDecoratorAdapter;

/**
 * Lets a vertical list be dragged past its start or end and bounces it back on release. The drag
 * moves the view by the finger's move divided by the config's forward ratio (away from rest) or
 * backward ratio (towards rest); the bounce back eases out by the deceleration factor. The given
 * touch listener sees every touch first.
 */
public class VerticalOverScrollBounceEffectDecorator implements View.OnTouchListener {
    /**
     * With ratio 3, a 30 px drag away from rest moves the view 10 px. The backward ratio of 1 lets
     * the view follow the finger back at full speed.
     */
    public static final float DEFAULT_TOUCH_DRAG_MOVE_RATIO_FWD = 3f;
    public static final float DEFAULT_TOUCH_DRAG_MOVE_RATIO_BCK = 1f;
    /**
     * Only its absolute value reaches DecelerateInterpolator, so -2 eases out the same as 2.
     */
    public static final float DEFAULT_DECELERATE_FACTOR = -2f;
    /**
     * Length of the bounce-back animation in ms.
     */
    private static final long BOUNCE_BACK_DURATION = 300;

    private final IOverScrollDecoratorAdapter adapter;
    private final View.OnTouchListener touchListener;
    private final OverScrollBounceConfig config;
    private boolean overScrolling;
    private float lastY;

    public VerticalOverScrollBounceEffectDecorator(IOverScrollDecoratorAdapter adapter, View.OnTouchListener touchListener) {
        this(adapter, touchListener, new OverScrollBounceConfig(DEFAULT_TOUCH_DRAG_MOVE_RATIO_FWD, DEFAULT_TOUCH_DRAG_MOVE_RATIO_BCK, DEFAULT_DECELERATE_FACTOR));
    }

    public VerticalOverScrollBounceEffectDecorator(IOverScrollDecoratorAdapter adapter, View.OnTouchListener touchListener, OverScrollBounceConfig config) {
        this.adapter = adapter;
        this.touchListener = touchListener;
        this.config = config;
        View view = adapter.getView();
        // Setting this listener replaces any touch listener the view had. The platform's edge glow
        // is turned off so only the translation shows.
        view.setOnTouchListener(this);
        view.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // When the given listener consumes an event, the decorator ignores it entirely, and lastY
        // is not updated either.
        if (touchListener != null && touchListener.onTouch(v, event)) {
            return true;
        }
        View view = adapter.getView();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Stops a running bounce so the new drag starts from wherever the view is.
                // Returning false lets the view handle the down itself.
                view.animate().cancel();
                return false;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - lastY;
                lastY = event.getY();
                float translation = view.getTranslationY();
                if (!overScrolling) {
                    // A positive dy (pull down) counts only at the start, and a negative dy only
                    // at the end. A view still shifted, for example by a bounce interrupted at
                    // down, keeps over-scrolling.
                    overScrolling = translation != 0
                            || (dy > 0 && adapter.isInAbsoluteStart())
                            || (dy < 0 && adapter.isInAbsoluteEnd());
                    if (!overScrolling) {
                        return false;
                    }
                }
                // A move is away from rest when its sign matches the translation, and every move
                // from 0 is away. Translation 20 with dy 6 uses ratio 3 and gives 22. Translation
                // 20 with dy -6 uses ratio 1 and gives 14.
                boolean away = translation == 0 ? true : (translation > 0) == (dy > 0);
                float next = translation + dy / (away ? config.touchDragRatioFwd : config.touchDragRatioBck);
                // Dragging back past the resting place ends the over-scroll; the list scrolls again.
                if (translation != 0 && (next > 0) != (translation > 0)) {
                    next = 0;
                }
                view.setTranslationY(next);
                // Once back at 0, the next move must pass the edge test again before the view
                // shifts.
                if (next == 0) {
                    overScrolling = false;
                }
                // The move is consumed so the list does not scroll while the view is shifted.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                overScrolling = false;
                if (view.getTranslationY() != 0) {
                    view.animate().translationY(0)
                            .setDuration(BOUNCE_BACK_DURATION)
                            .setInterpolator(new DecelerateInterpolator(Math.abs(config.decelerateFactor)))
                            .start();
                    // An up that starts a bounce is consumed. An up with no translation returns
                    // false, so the view handles it as usual.
                    return true;
                }
                return false;
            default:
                return false;
        }
    }
}
