package com.taobao.android.abilitykit.ability.pop.animation;

/**
 * Callbacks fired when a show or hide animation ends.
 */
public interface PopAnimationListener {
    void onShow();
    /**
     * The shown AbstractPopAnimation also calls onShow after hiding, so onHide is never reached
     * from there.
     */
    void onHide();
}
