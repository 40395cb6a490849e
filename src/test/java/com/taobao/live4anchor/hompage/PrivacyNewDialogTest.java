/*
 * Drives the privacy dialog's buttons by id and watches both the stored consent flag and the
 * activity's lifecycle. tap always reads the most recent dialog, so after each click it follows
 * whatever dialog the previous step opened. It also fails at once if that dialog is not showing.
 * The agree test reads the preference inside the callback, which proves the flag is written before
 * the callback runs. The decline test passes a callback that throws, so any path that reports
 * consent fails the test.
 */
package com.taobao.live4anchor.hompage;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.taobao.live4anchor.R;
import com.taobao.pelrerix_common.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** First run's consent: agreeing stores it where the start screen reads it; declining twice closes. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyNewDialogTest {

    private static void tap(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(id).performClick();
    }

    @Test
    public void agreeStoresConsentThenCallsBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the lambda write a result the test can read, because captured
        // locals must be effectively final.
        final boolean[] agreed = {false};
        new PrivacyNewDialog(activity, () -> agreed[0] =
                PreferenceUtils.getBoolean2(activity.getApplicationContext(), PrivacyNewDialog.SHARE_REF_KEY))
                .inflatePrivacyDialog();
        // The flag starts false, so a true value later can only come from the positive click.
        assertFalse(PreferenceUtils.getBoolean2(activity, PrivacyNewDialog.SHARE_REF_KEY));
        tap(R.id.taolive_privacy_positive);
        assertTrue(agreed[0]);
    }

    @Test
    public void decliningTwiceFinishesTheActivityWithoutConsent() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new PrivacyNewDialog(activity, () -> { throw new AssertionError("agreed"); }).inflatePrivacyDialog();
        // The first negative tap opens the confirmation dialog. Its negative button is then tapped
        // twice, each time on the latest dialog.
        tap(R.id.taolive_privacy_negative);
        tap(R.id.taolive_confirm_negative);
        // One decline on the confirmation is not enough. Only the second one ends the activity.
        assertFalse(activity.isFinishing());
        tap(R.id.taolive_confirm_negative);
        assertTrue(activity.isFinishing());
        assertFalse(PreferenceUtils.getBoolean2(activity, PrivacyNewDialog.SHARE_REF_KEY));
    }
}
