/*
 * Notified when a pop view's show or hide animation ends.
 */
package com.taobao.android.abilitykit.ability.pop.animation;

public interface PopAnimationListener {
    void onShow();
    void onHide();
}
