/*
 * Opens the merge activity through an implicit view intent on the workflow's merge address,
 * limited to the app's own package. With nothing to do, the activity must still inflate its layout
 * and then finish with an OK result during setup.
 */
package com.taobao.taopai.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import org.robolectric.shadows.ShadowOs;

/** The merge page, declared on the workflow's merge address (RouteConstants.mergeVideoUrl). */
@RunWith(RobolectricTestRunner.class)
public class TPMergeVideoActivityTest {

    /** It is its own return page and no sync publish or upload is asked: no work, the session finishes. */
    @Test
    public void mergeAddressWithNoWorkFinishesTheSession() {
        Application app = RuntimeEnvironment.getApplication();
        // Seeds the configured processor count that the shadowed OS reports, before anything in
        // the activity's setup asks for it.
        ShadowOs.setSysconfValue(OsConstants._SC_NPROCESSORS_CONF, 4);
        // setPackage keeps resolution inside this app, so the assertion below checks the
        // manifest's intent filter for the merge address.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(RouteConstants.mergeVideoUrl))
                .setPackage(app.getPackageName());
        assertEquals(TPMergeVideoActivity.class.getName(),
                intent.resolveActivity(app.getPackageManager()).getClassName());

        TPMergeVideoActivity activity = Robolectric.buildActivity(TPMergeVideoActivity.class, intent).setup().get();

        // The tip view being found shows the layout was inflated before the page decided to
        // finish.
        assertNotNull(activity.findViewById(R.id.taopai_merge_tip));
        assertTrue(activity.isFinishing());
        // isFinishing together with the shadow's result code shows that the page set RESULT_OK and
        // then called finish, both within setup.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
