/*
 * Builds the create-live activity from an intent carrying a data URI and waits until it raises an
 * alert dialog. It then checks the form's title and the visibility of two fields. Last, it
 * confirms the dialog and expects the activity to finish.
 */
package com.taobao.live4anchor.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.taobao.live4anchor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The create-live form, as the manifest declares it. */
@RunWith(RobolectricTestRunner.class)
public class CreateLiveActivityTest {

    @Test
    public void theFormOpensAndAFailedEligibilityCheckSaysSoInADialog() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateLiveActivity.class)
                .setData(Uri.parse("http://h5.m.taobao.com/live/create?id=12"));
        // Because the intent names its component, resolving it proves the activity is declared in
        // the manifest; an undeclared class would resolve to null even though buildActivity could
        // still create it.
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));

        CreateLiveActivity activity = Robolectric.buildActivity(CreateLiveActivity.class, intent).setup().get();
        // Polls up to 300 times, 10 ms apart (about 3 s), stopping at the first alert dialog. The
        // sleep lets background work post its result, and idling the main looper runs what was
        // posted.
        for (int i = 0; i < 300 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("创建直播", activity.getTitle().toString());
        // Fields are checked only after the wait, so they show the form's state once the
        // activity's setup and its check have both run.
        assertEquals(View.GONE, activity.findViewById(R.id.create_time).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.create_title).getVisibility());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The click's effects may be posted, so the looper is idled again before checking that the
        // activity is finishing.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
