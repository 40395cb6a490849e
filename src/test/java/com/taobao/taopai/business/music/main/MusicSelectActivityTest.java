/*
 * Resolves the selectMusic route as a VIEW intent confined to the app's own package, opens the
 * picker, and checks that its content root is a MusicSelectView. Pressing back must then finish
 * the page with RESULT_CANCELED and a result intent reporting action type "none" and no like
 * change.
 */
package com.taobao.taopai.business.music.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;

import com.taobao.taopai.business.util.RouteConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The other version's music picker, declared on the workflow's selectMusic address. */
@RunWith(RobolectricTestRunner.class)
public class MusicSelectActivityTest {

    @Test
    public void selectMusicAddressOpensThePickerAndBackAnswersNoChange() {
        Application app = RuntimeEnvironment.getApplication();
        // setPackage limits resolution to this app, so the assertion shows that this activity's
        // own intent filter matches the route.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(RouteConstants.selectMusicUrl))
                .setPackage(app.getPackageName());
        assertEquals(MusicSelectActivity.class.getName(),
                intent.resolveActivity(app.getPackageManager()).getClassName());

        MusicSelectActivity activity = Robolectric.buildActivity(MusicSelectActivity.class, intent).setup().get();
        // Work posted during setup runs before the content view is inspected.
        ShadowLooper.idleMainLooper();
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof MusicSelectView);

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("none", result.getStringExtra("action_type"));
        // The default of true means the assertion passes only if the extra explicitly holds false.
        assertEquals(false, result.getBooleanExtra("like_change", true));
    }
}
