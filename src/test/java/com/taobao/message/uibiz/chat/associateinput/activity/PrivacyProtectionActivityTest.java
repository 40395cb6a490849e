/*
 * Resolves an explicit intent for PrivacyProtectionActivity through the manifest, starts the
 * activity with it, and reads the title from the custom view of its support action bar.
 */
package com.taobao.message.uibiz.chat.associateinput.activity;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.taobao.message.uibiz.chat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The declared privacy terms page opens with its title. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyProtectionActivityTest {

    @Test
    public void opensWithItsTitle() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent().setClassName(app, PrivacyProtectionActivity.class.getName());
        // If the manifest does not declare the activity, resolveActivity returns null and this
        // line fails with an exception.
        assertEquals(PrivacyProtectionActivity.class.getName(), intent.resolveActivity(app.getPackageManager()).getClassName());

        PrivacyProtectionActivity page = Robolectric.buildActivity(PrivacyProtectionActivity.class, intent).setup().get();
        // The title sits in the action bar's custom view rather than the activity layout, so it is
        // looked up there.
        TextView title = page.getSupportActionBar().getCustomView().findViewById(R.id.title_text);
        assertEquals("隐私保护条款", title.getText().toString());
    }
}
