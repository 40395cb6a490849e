/*
 * Launches StartActivity twice in one test, so the second launch sees the consent stored by the
 * first. On the first launch nothing starts before the positive click. After the click, the main
 * looper is drained before the started intent is read. The second launch must show no dialog and
 * must go straight to MainActivity2.
 */
package com.taobao.live4anchor.hompage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.taobao.live4anchor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** First start asks for consent and opens the main screen on "agree"; a later start goes straight through. */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Test
    public void consentOnceThenStraightToTheMainScreen() {
        StartActivity first = Robolectric.buildActivity(StartActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNull(shadowOf(first).getNextStartedActivity());
        dialog.findViewById(R.id.taolive_privacy_positive).performClick();
        // Runs any work the click posted to the main looper before the started intent is checked.
        shadowOf(Looper.getMainLooper()).idle();
        Intent main = shadowOf(first).getNextStartedActivity();
        assertEquals(MainActivity2.class.getName(), main.getComponent().getClassName());

        // reset forgets the first dialog, so getLatestDialog returns null unless the second launch
        // shows a new one.
        ShadowDialog.reset();
        StartActivity later = Robolectric.buildActivity(StartActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(MainActivity2.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());
    }
}
