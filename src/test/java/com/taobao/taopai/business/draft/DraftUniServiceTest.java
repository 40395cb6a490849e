/*
 * Creates two draft folders under one scene in the app's data directory, sends the delete action
 * with a JSON extra that names one of them, and waits for the service to remove it while the other
 * stays. A second test calls onStartCommand with a null intent, as a sticky restart delivers, and
 * only requires that it returns.
 */
package com.taobao.taopai.business.draft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DraftUniServiceTest {

    @Test
    public void deleteActionRemovesTheNamedDraftsOfItsScene() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File scene = new File(ContextCompat.getDataDir(context), "taopai_draft/scene1");
        File gone = new File(scene, "d1");
        File kept = new File(scene, "d2");
        // mkdirs on the images subfolder also creates d1, the && goes on to create d2, and the
        // assert stops the test if either call fails.
        assertTrue(new File(gone, "images").mkdirs() && kept.mkdirs());
        Intent intent = new Intent("com.taobao.taopai.service.delete.draft")
                .setPackage(context.getPackageName())
                .putExtra("draft_param", "{\"biz_scene\":\"scene1\",\"drafts\":[\"d1\"]}");
        // Resolving the action within the app's package checks that the manifest routes it to this
        // service.
        assertEquals(DraftUniService.class.getName(),
                context.getPackageManager().resolveService(intent, 0).serviceInfo.name);

        Robolectric.buildService(DraftUniService.class, intent).create().startCommand(0, 1);
        // The loop polls without idling the looper, so the deletion is expected on another thread;
        // it waits about five seconds at most.
        for (int i = 0; i < 50 && gone.exists(); i++) {
            Thread.sleep(100);
        }

        assertFalse(gone.exists());
        assertTrue(kept.exists());
    }

    @Test
    public void aStickyRestartWithoutAnIntentDoesNothing() {
        Robolectric.buildService(DraftUniService.class).create().get().onStartCommand(null, 0, 1);
    }
}
