package com.taobao.taopai.business.record.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.system.OsConstants;

import com.taobao.taopai.business.R;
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

/** The record page, declared on the workflow's record address (RouteConstants.socialRecordRefactorUrl). */
@RunWith(RobolectricTestRunner.class)
public class SocialRecordVideoActivity_ModuleTest {

    @Test
    public void recordAddressOpensThePageWithItsViewfinderThenNeedsTheEngine() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowOs.setSysconfValue(OsConstants._SC_NPROCESSORS_CONF, 4);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(RouteConstants.socialRecordRefactorUrl))
                .setPackage(app.getPackageName());
        assertEquals(SocialRecordVideoActivity_Module.class.getName(),
                intent.resolveActivity(app.getPackageManager()).getClassName());

        ActivityController<SocialRecordVideoActivity_Module> page =
                Robolectric.buildActivity(SocialRecordVideoActivity_Module.class, intent);
        try {
            page.setup();
            fail("the camera stage was made without the engine libraries");
        } catch (LinkageError expected) {
            // The page has added its record fragment, which laid out its viewfinder and opened its
            // session; its stage is the engine's compositor, whose native libraries the JVM lacks.
            StringWriter trace = new StringWriter();
            expected.printStackTrace(new PrintWriter(trace));
            assertTrue(trace.toString().contains("LegacyCompositor"));
        }
        assertNotNull(page.get().findViewById(R.id.camera_view));
        assertTrue(page.get().getSupportFragmentManager().findFragmentById(android.R.id.content)
                instanceof SocialRecordVideoFragment);
    }

    /** A shot already at the 9:16 crop comes back as itself, so it is not recycled. */
    @Test
    public void aShotCroppedToItsWholeSizeStaysDrawable() {
        Bitmap shot = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, false);
        assertFalse(SocialRecordVideoHelper.cropBitmapToRatio(720, 1280, 1, shot).isRecycled());
    }
}
