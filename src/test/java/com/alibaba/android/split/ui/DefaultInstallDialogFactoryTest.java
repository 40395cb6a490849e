/*
 * Builds an activity that has gone through setup, shows the default install dialog through the
 * static show method, and checks with ShadowDialog that the latest dialog is showing and is owned
 * by that activity. Like show, dismiss is static, and the test calls it at the end.
 */
package com.alibaba.android.split.ui;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The default factory's dialog is owned by the activity it was built with and is shown. */
@RunWith(RobolectricTestRunner.class)
public class DefaultInstallDialogFactoryTest {

    @Test
    public void showOpensTheDialogOfTheGivenActivity() {
        // setup() takes the activity through create, start and resume, so it can own a dialog that
        // is showing.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DefaultInstallDialogFactory.show(new DefaultInstallDialogFactory(activity));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing() && dialog.getOwnerActivity() == activity);
        DefaultInstallDialogFactory.dismiss();
    }
}
