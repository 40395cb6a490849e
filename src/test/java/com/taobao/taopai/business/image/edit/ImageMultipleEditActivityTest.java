package com.taobao.taopai.business.image.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

/** The image editor, declared on the route table's image edit address (RouteConstants.imageEditUrl). */
@RunWith(RobolectricTestRunner.class)
public class ImageMultipleEditActivityTest {

    @Test
    public void imageEditAddressOpensTheEditorOnTheGivenImage() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowOs.setSysconfValue(OsConstants._SC_NPROCESSORS_CONF, 4);
        // Not percent-encoded: the page logs its params through a format string.
        Uri uri = Uri.parse(RouteConstants.imageEditUrl + "?elements=[{\"fileUrl\":\"/sdcard/DCIM/a.jpg\"}]");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).setPackage(app.getPackageName());
        assertEquals(ImageMultipleEditActivity.class.getName(),
                intent.resolveActivity(app.getPackageManager()).getClassName());

        ActivityController<ImageMultipleEditActivity> page = Robolectric.buildActivity(ImageMultipleEditActivity.class, intent);
        try {
            page.setup();
            fail("an image page's stage was made without the engine libraries");
        } catch (LinkageError expected) {
            // The editor fragment is laying out its image pages; each page draws on the engine's
            // compositor, whose native libraries the JVM lacks.
            StringWriter trace = new StringWriter();
            expected.printStackTrace(new PrintWriter(trace));
            assertTrue(trace.toString().contains("LegacyCompositor"));
        }
        assertFalse(page.get().isFinishing());
        assertNotNull(page.get().getSupportFragmentManager().findFragmentById(android.R.id.content));
    }
}
