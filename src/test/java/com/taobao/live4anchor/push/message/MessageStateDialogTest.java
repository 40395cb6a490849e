/*
 * Shows MessageStateDialog in a bare FragmentActivity and checks which check mark it draws for the
 * state it was given. The first test then taps hold-on and expects the listener to receive
 * "SUSPEND" and the dialog to be removed. The second test recreates the activity and expects the
 * restored dialog to still mark SUSPEND, without the state being set again.
 */
package com.taobao.live4anchor.push.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.taobao.live4anchor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The message state menu checks the current state; picking another reports it and closes. */
@RunWith(RobolectricTestRunner.class)
public class MessageStateDialogTest {

    @Test
    public void checksTheCurrentStateAndReportsThePickedOne() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MessageStateDialog dialog = new MessageStateDialog();
        // A one-element array lets the lambda store the picked state, since a lambda can only
        // capture effectively final locals.
        final String[] picked = new String[1];
        dialog.setCurrentState("OFFLINE");
        dialog.setOnStateChangeListener(state -> picked[0] = state);
        dialog.show(activity.getSupportFragmentManager(), "state");
        // show() only queues a transaction; executing the pending transactions makes getView
        // return the dialog's view.
        activity.getSupportFragmentManager().executePendingTransactions();

        View root = dialog.getView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.message_state_offline_choose).getVisibility());
        assertEquals(View.INVISIBLE, root.findViewById(R.id.message_state_online_choose).getVisibility());

        root.findViewById(R.id.message_state_holdon).performClick();
        // Idling the main looper runs posted work, including the dismissal, before isAdded is
        // checked.
        ShadowLooper.idleMainLooper();
        assertEquals("SUSPEND", picked[0]);
        assertFalse(dialog.isAdded());
    }

    @Test
    public void aRecreatedMenuStillChecksTheCurrentState() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        MessageStateDialog dialog = new MessageStateDialog();
        dialog.setCurrentState("SUSPEND");
        dialog.show(controller.get().getSupportFragmentManager(), "state");
        controller.get().getSupportFragmentManager().executePendingTransactions();

        // recreate destroys the activity and builds a new one; the fragment manager restores the
        // dialog under the tag "state", so the lookup by tag finds the restored instance, not the
        // object made above.
        controller.recreate();
        View root = controller.get().getSupportFragmentManager().findFragmentByTag("state").getView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.message_state_holdon_choose).getVisibility());
        assertEquals(View.INVISIBLE, root.findViewById(R.id.message_state_online_choose).getVisibility());
    }
}
