/*
 * Submits a scene through two vendor resource interactors under the test runtime and checks the
 * error code each returns, plus the message for the first. It also checks that neither reports
 * itself as working. A fresh instance is used for the first works check, so that check does not
 * depend on the earlier submit.
 */
package com.taobao.android.hresource.interactors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VendorResourceInteractorTest {

    @Test
    public void refusedBoosterPermissionIsReportedWithItsResult() {
        ErrorCodeMsg msg = new MiResourceInteractor().submit(7, "app", "com.taobao.live4anchor", "main");
        assertEquals(-23, msg.errorCode);
        assertEquals("-1", msg.errorMsg);
        assertFalse(new MiResourceInteractor().works());
    }

    @Test
    public void oifaceWithoutVersionRefusesTheSceneAndDoesNotWork() {
        OppoResourceInteractor oppo = new OppoResourceInteractor();
        assertEquals(-1, oppo.submit(7, "app", "com.taobao.live4anchor", "main").errorCode);
        assertFalse(oppo.works());
    }
}
