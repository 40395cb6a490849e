/*
 * Checks that LiveVideoWvService is declared in the manifest and, once created, maps the bridge
 * name WVVideoThemeTemplate to LiveVideoWvPlugin while returning null for another name.
 */
package com.taobao.umipublish.extension.windvane;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LiveVideoWvServiceTest {

    /** The declared bridge service gives the video theme template plugin under its name only. */
    @Test
    public void declaredServiceGivesTheTemplateBridge() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, LiveVideoWvService.class);
        // resolveService returns null when no manifest entry matches the explicit intent, so this
        // asserts the declaration.
        assertNotNull(context.getPackageManager().resolveService(intent, 0));
        // create runs onCreate before the bridge lookup.
        LiveVideoWvService service = Robolectric.buildService(LiveVideoWvService.class, intent).create().get();
        assertSame(LiveVideoWvPlugin.class, service.getBridgeClass("WVVideoThemeTemplate"));
        assertNull(service.getBridgeClass("Other"));
    }
}
