/*
 * Shows AlertDialogFragment over a host activity and taps its positive button. It checks that the
 * host's onActivityResult receives the request code given to createForActivity, with the button
 * constant as the result code. Host records each result pair and keeps the last intent. The main
 * looper is idled after showing and again after the tap, so the fragment transaction and the
 * result delivery have run before the asserts.
 */
package com.taobao.taopai.business.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;

import com.taobao.taopai.business.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The taopai alert dialog: a button tap comes back to the host as a result with the request code. */
@RunWith(RobolectricTestRunner.class)
public class AlertDialogFragmentTest {

    public static class Host extends FragmentActivity implements ResultListener {
        final List<int[]> results = new ArrayList<>();
        Intent last;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme is set before super.onCreate so it is in place from the start, including
            // for the dialog shown over this activity.
            setTheme(R.style.Theme_Taopai_Default);
            super.onCreate(savedInstanceState);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent intent) {
            // Each result is kept as {requestCode, resultCode}, in arrival order.
            results.add(new int[]{requestCode, resultCode});
            last = intent;
        }
    }

    @Test
    public void positiveTapIsSentToTheHostWithTheRequestCode() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        // Request code 7 is the value the host must receive back.
        AlertDialogFragment f = (AlertDialogFragment) new AlertDialogFragment.AlertDialogBuilder()
                .setMessage("删除这段视频？")
                .setPositiveRes(android.R.string.ok)
                .setNegativeRes(android.R.string.cancel)
                .createForActivity(host, 7);
        // showAllowingStateLoss adds the fragment through a transaction, which runs only once the
        // looper is idled.
        f.showAllowingStateLoss(host.getSupportFragmentManager(), "alert");
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = (AlertDialog) f.getDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, host.results.size());
        assertEquals(7, host.results.get(0)[0]);
        // The result code is the DialogInterface constant of the tapped button.
        assertEquals(DialogInterface.BUTTON_POSITIVE, host.results.get(0)[1]);
    }
}
