package com.taobao.monitor.impl.data;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** A toggle name is on until toggled; its first toggle stores on, every later one off for good. */
public class AppStateTest {
    @Test
    public void firstToggleKeepsOnLaterTogglesTurnOff() {
        AppState.ToggleMap toggles = new AppState.ToggleMap();
        assertTrue(toggles.isEnabled("fps"));
        toggles.toggle("fps");
        assertTrue(toggles.isEnabled("fps"));
        toggles.toggle("fps");
        toggles.toggle("fps");
        assertFalse(toggles.isEnabled("fps"));
    }
}
