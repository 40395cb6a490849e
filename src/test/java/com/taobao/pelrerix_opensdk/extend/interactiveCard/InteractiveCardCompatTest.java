/*
 * Calls InteractiveCardCompat.initShow on a resumed Activity and uses Robolectric's record of the
 * latest dialog to confirm that an InteractivePopupWindow was created and is showing.
 */
package com.taobao.pelrerix_opensdk.extend.interactiveCard;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Opening the interactive cards shows the card panel. */
@RunWith(RobolectricTestRunner.class)
public class InteractiveCardCompatTest {

    @Test
    public void initShowOpensTheCardPanel() {
        new InteractiveCardCompat().initShow(Robolectric.buildActivity(Activity.class).setup().get());

        // ShadowDialog keeps the most recently shown dialog, so the test needs no reference from
        // the compat.
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown instanceof InteractivePopupWindow);
        assertTrue(shown.isShowing());
    }
}
