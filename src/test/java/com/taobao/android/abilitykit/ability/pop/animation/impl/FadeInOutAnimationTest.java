/*
 * Starts the fade animation's hide on a bare view, advances the main looper so the animation runs
 * to its end, then counts the listener callbacks.
 */
package com.taobao.android.abilitykit.ability.pop.animation.impl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.taobao.android.abilitykit.ability.pop.animation.PopAnimationListener;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FadeInOutAnimationTest {

    @Test
    public void hideEndReportsOnHide() {
        // Slot 0 counts onShow and slot 1 counts onHide. An array is used because the anonymous
        // listener cannot reassign captured locals.
        final int[] calls = new int[2];
        new FadeInOutAnimation().hide(new View(RuntimeEnvironment.getApplication()), new PopAnimationListener() {
            @Override
            public void onShow() {
                calls[0]++;
            }

            @Override
            public void onHide() {
                calls[1]++;
            }
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, calls[0]);
        assertEquals(1, calls[1]);
    }
}
