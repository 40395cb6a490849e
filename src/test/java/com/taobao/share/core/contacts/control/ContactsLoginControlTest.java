/*
 * Drives ContactsLoginControl against a hand-built layout holding just a flipper and a share
 * button under the contacts ids. Its data control only records whether contacts were asked for.
 * onActivityCreate starts the login, idling the main looper lets its failure arrive, and onDestory
 * is called last.
 */
package com.taobao.share.core.contacts.control;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.taobao.clipboard_share.R;
import com.taobao.contacts.common.IContactsDataControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The contacts screen's login control: with nobody signed in, the login it starts fails and the screen closes. */
@RunWith(RobolectricTestRunner.class)
public class ContactsLoginControlTest {
    @Test
    public void failedLoginClosesTheScreenWithoutReadingContacts() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        LinearLayout root = new LinearLayout(activity);
        ViewFlipper flipper = new ViewFlipper(activity);
        flipper.setId(R.id.contacts_frame_flipper);
        Button share = new Button(activity);
        share.setId(R.id.shareContacts);
        root.addView(flipper);
        root.addView(share);
        activity.setContentView(root);
        // Set by either contacts call, so one flag covers both the plain path and the permission
        // path.
        final boolean[] read = {false};
        ContactsLoginControl control = new ContactsLoginControl(activity, false, new IContactsDataControl() {
            @Override
            public void getPhoneContacts(Activity a) {
                read[0] = true;
            }

            @Override
            public void getPhoneContactsWithPermission(String userId, Activity a) {
                read[0] = true;
            }
        });

        control.onActivityCreate();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        // A failed login must finish the activity before any contacts are read.
        assertFalse(read[0]);
        control.onDestory();
    }
}
