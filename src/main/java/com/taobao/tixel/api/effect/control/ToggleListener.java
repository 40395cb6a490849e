package com.taobao.tixel.api.effect.control;

/**
 * A listener that is notified when the toggle state of an effect is changed.
 */
public interface ToggleListener {
    /**
     * Base contract for every effect control: turn it on or off.
     */
    public void setEnabled(boolean value);
}
