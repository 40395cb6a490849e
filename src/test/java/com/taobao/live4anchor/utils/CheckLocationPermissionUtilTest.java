/*
 * Feeds CheckLocationPermissionUtil.onRequestPermissionsResult two answers for its own request
 * code on a Robolectric activity. Empty arrays must return true. A pair holding one denial must
 * return false and raise a toast, which ShadowToast reads back.
 */
package com.taobao.live4anchor.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A denied location answer is reported with a toast; an interrupted (empty) answer counts as granted. */
@RunWith(RobolectricTestRunner.class)
public class CheckLocationPermissionUtilTest {
    @Test
    public void deniedAnswerToasts() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int code = CheckLocationPermissionUtil.REQUEST_CODE_ASK_LOCATION_PERMISSIONS;

        // Both arrays are empty, so there is no result to deny, and the call is expected to report
        // success.
        assertTrue(CheckLocationPermissionUtil.onRequestPermissionsResult(activity, code, new String[0], new int[0]));
        // One denied entry among two is enough for false and for the toast checked next.
        assertFalse(CheckLocationPermissionUtil.onRequestPermissionsResult(activity, code,
                new String[]{"a", "b"}, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED}));
        assertEquals("请先开启定位权限", ShadowToast.getTextOfLatestToast());
    }
}
