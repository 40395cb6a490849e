/*
 * Resolves an implicit ACTION_VIEW intent for RouteConstants.publishUrl, restricted to the app's
 * own package, and checks that it lands on ShareMainNewActivity. setup is expected to throw a
 * LinkageError whose trace names LegacyCompositor. The partly set up activity is then read from
 * the controller to show that the description field was created.
 */
package com.taobao.taopai.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.system.OsConstants;

import com.taobao.taopai.business.util.RouteConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowOs;

import java.io.PrintWriter;
import java.io.StringWriter;

/** The share page, declared on the route table's publish address (RouteConstants.publishUrl). */
@RunWith(RobolectricTestRunner.class)
public class ShareMainNewActivityTest {

    @Test
    public void publishAddressOpensTheSharePage() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowOs.setSysconfValue(OsConstants._SC_NPROCESSORS_CONF, 4);
        // setPackage limits resolution to this app's manifest entries, so the address must be
        // declared by the app itself.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(RouteConstants.publishUrl))
                .setPackage(app.getPackageName());
        assertEquals(ShareMainNewActivity.class.getName(),
                intent.resolveActivity(app.getPackageManager()).getClassName());

        // Kept as a controller so get() still returns the activity after setup throws.
        ActivityController<ShareMainNewActivity> page = Robolectric.buildActivity(ShareMainNewActivity.class, intent);
        try {
            page.setup();
            // Reached only if setup completes.
            fail("the preview player was made without the engine libraries");
        } catch (LinkageError expected) {
            // The page has laid out its form; its preview player is the engine's compositor, whose
            // native libraries the JVM lacks.
            StringWriter trace = new StringWriter();
            // The printed trace includes every cause, so the search covers the whole chain and not
            // just the top message.
            expected.printStackTrace(new PrintWriter(trace));
            assertTrue(trace.toString().contains("LegacyCompositor"));
        }
        // The form's views exist even though setup stopped at the player.
        assertNotNull(page.get().findViewById(R.id.et_share_desc));
    }
}
