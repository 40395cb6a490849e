/*
 * Exercises the pause and resume path of the URL image view. Setting a URL while paused leaves the
 * current drawable in place, and resume then replaces it with the placeholder foreground.
 */
package com.taobao.uikit.extend.feature.view;

import static org.junit.Assert.assertSame;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TUrlImageViewTest {

    /** A reused row still showing its old image gets a new URL while paused: resume loads it. */
    @Test
    public void aUrlSetWhilePausedLoadsOnResumeOverTheOldImage() {
        TUrlImageView view = new TUrlImageView(RuntimeEnvironment.getApplication());
        ColorDrawable old = new ColorDrawable(Color.RED);
        ColorDrawable placeHolder = new ColorDrawable(Color.GRAY);
        view.setImageDrawable(old);
        // A distinct placeholder lets the test tell when the view switches away from the old
        // image.
        view.setPlaceHoldForeground(placeHolder);

        view.pause();
        // The path needn't exist, because only the drawable swap is checked.
        view.setImageUrl("/sdcard/next.png");
        assertSame(old, view.getDrawable());
        view.resume();
        assertSame(placeHolder, view.getDrawable());
    }
}
