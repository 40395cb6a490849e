/*
 * Builds a CoStatusLayout and registers an action button for the NO_NETWORK state. It then shows
 * that state with an image and a tip, and switches to ERROR with no image given.
 */
package com.taobao.qui.component;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.taobao.qui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The status layout shows a state's image, tip and action, and hides itself for a state with no image. */
@RunWith(RobolectricTestRunner.class)
public class CoStatusLayoutTest {
    @Test
    public void showsTheStateWithItsActionAndHidesAStateWithoutImage() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        CoStatusLayout layout = new CoStatusLayout(activity, null);
        // Registered before setStatus; the test expects the button, with this text, to be visible
        // once the state is shown.
        layout.setStatusAction(CoStatusLayout.NO_NETWORK, "重试", v -> { });

        layout.setStatus(CoStatusLayout.NO_NETWORK, android.R.drawable.ic_delete, android.R.string.ok);
        assertEquals(View.VISIBLE, layout.getVisibility());
        assertEquals(activity.getString(android.R.string.ok), ((TextView) layout.findViewById(R.id.txt_status_tip)).getText().toString());
        Button action = layout.findViewById(R.id.btn_action);
        assertEquals(View.VISIBLE, action.getVisibility());
        assertEquals("重试", action.getText().toString());

        // The one-argument form passes no image, and the whole layout is expected to go GONE.
        layout.setStatus(CoStatusLayout.ERROR);
        assertEquals(View.GONE, layout.getVisibility());
    }
}
