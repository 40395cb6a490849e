/*
 * Hosts the live record fragment in a minimal FragmentActivity whose content is one FrameLayout,
 * adds the fragment, and expects the add to fail at the native compositor. The host implements
 * SessionProvider but returns null from getSession, so the fragment gets no camera controller from
 * it. The test checks that the LinkageError's trace names LegacyCompositor, and that the
 * fragment's view, with its mask view, was inflated before the failure.
 */
package com.taobao.taopai.business.record.fragment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.system.OsConstants;
import android.widget.FrameLayout;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.util.RouteConstants;
import com.taobao.tixel.api.camera.CameraController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowOs;

import java.io.PrintWriter;
import java.io.StringWriter;

/** The live record fragment. No file in the tree hosts it; its host hands it the camera (SessionProvider). */
@RunWith(RobolectricTestRunner.class)
public class SocialRecordVideoFragmentForLiveTest {

    /**
     * Public and static so that Robolectric can instantiate it by class.
     */
    public static class Host extends FragmentActivity implements SessionProvider {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout root = new FrameLayout(this);
            // The container the fragment transaction adds into; giving a plain FrameLayout this
            // framework id avoids needing a layout resource.
            root.setId(android.R.id.custom);
            setContentView(root);
        }

        @Override
        public CameraController getSession() {
            // No camera controller is supplied to the fragment.
            return null;
        }
    }

    @Test
    public void theFragmentShowsItsViewfinderThenNeedsTheEngine() {
        ShadowOs.setSysconfValue(OsConstants._SC_NPROCESSORS_CONF, 4);
        // The flat record address rides along only as the intent's data; Host is built directly,
        // not resolved from it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(RouteConstants.flatRecordUrl));
        ActivityController<Host> host = Robolectric.buildActivity(Host.class, intent).setup();
        SocialRecordVideoFragmentForLive fragment = new SocialRecordVideoFragmentForLive();
        try {
            // commitNow runs the fragment through creation synchronously, so the error surfaces
            // inside this try.
            host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.custom, fragment).commitNow();
            // Reached only if the compositor could be created.
            fail("the camera stage was made without the engine libraries");
        } catch (LinkageError expected) {
            // The fragment has laid out its viewfinder and opened its session; its stage is the
            // engine's compositor, whose native libraries the JVM lacks.
            StringWriter trace = new StringWriter();
            // printStackTrace also writes each "Caused by" chain, so the class name is found even
            // when the error wraps it.
            expected.printStackTrace(new PrintWriter(trace));
            assertTrue(trace.toString().contains("LegacyCompositor"));
        }
        // getView() is non-null here, which shows the layout was inflated before the failure.
        assertNotNull(fragment.getView().findViewById(R.id.taopai_record_video_mask_view));
    }
}
