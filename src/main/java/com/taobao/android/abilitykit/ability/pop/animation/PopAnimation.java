package com.taobao.android.abilitykit.ability.pop.animation;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * Representation of a popAnimation.
 */
public interface PopAnimation {

    /**
     * @return the name identifier of this popAnimation.
     */
    String getName();

    /**
     * Shows the given view using this popAnimation.
     *
     * @param view   is the animated view.
     * @param anchor is the anchor {@link View}.
     * @param listener the animation listener.
     */
    void show(@NonNull View view, @Nullable View anchor, @Nullable PopAnimationListener listener);

    /**
     * Dismisses the given view using this popAnimation.
     *
     * @param view   is the animated view.
     * @param listener the animation listener.
     */
    void hide(@NonNull View view, @Nullable PopAnimationListener listener);

    /**
     * Retrieves whether this popAnimation is running.
     *
     * @return true while this popAnimation is running.
     */
    boolean isAnimating();

}
