/*
 * Starts ContactsImportActivity with nobody signed in. Its title is set during setup, and idling
 * the main looper lets the failed login finish the activity with its result.
 */
package com.taobao.share.core.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.widget.TextView;

import com.taobao.clipboard_share.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

/** The contacts share screen opens; with nobody signed in its login fails and it closes with its result. */
@RunWith(RobolectricTestRunner.class)
public class ContactsImportActivityTest {
    @Test
    public void opensThenClosesWithAFailedShareResultWhenLoginFails() {
        ContactsImportActivity activity = Robolectric.buildActivity(ContactsImportActivity.class).setup().get();
        assertEquals("手机联系人", ((TextView) activity.findViewById(R.id.text_contacts_title)).getText().toString());
        // Runs the posted login work, whose failure closes the screen.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        ShadowActivity shadow = Shadows.shadowOf(activity);
        assertEquals(1101, shadow.getResultCode());
        // getResultIntent must be non-null here, or the hasExtra call throws.
        assertFalse(shadow.getResultIntent().hasExtra("contactsShareResult"));
    }
}
