/*
 * Loads fan-level icon and colour data through FansLevelManager using the real NetworkAdapter,
 * which a system property points at a temporary directory of canned mtop responses. The test
 * writes one response holding level "1" and starts the load. It then polls the main looper until
 * the lookup answers, and also checks that an empty or unknown level gives null.
 */
package com.taobao.pelrerix_opensdk.widget.fanslevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.taobao.pelrerix_opensdk.defaultAdapter.NetworkAdapter;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The fan-level icons and colours, loaded once through the SDK's mtop network adapter. */
@RunWith(RobolectricTestRunner.class)
public class FansLevelManagerTest {

    @After
    public void clearResponses() {
        // The system property and the adapter are process-wide, so both are cleared to keep the
        // canned response from reaching other tests.
        System.clearProperty("mtop.responses");
        TLiveAdapter.getInstance().setNetworkAdapter(null);
    }

    @Test
    public void loadedLevelResourcesAnswerIconAndColourLookups() throws Exception {
        File dir = Files.createTempDirectory("mtop").toFile();
        // The file name matches the api field of the response body it holds.
        Files.write(new File(dir, "mtop.mediaplatform.hierarchy.icons.json").toPath(),
                ("{\"api\":\"mtop.mediaplatform.hierarchy.icons\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],"
                        + "\"data\":{\"1\":{\"iconSmall\":\"https://img/iron.png\",\"bgColor\":\"#FF8800\"}}}")
                        .getBytes(StandardCharsets.UTF_8));
        System.setProperty("mtop.responses", dir.getAbsolutePath());
        TLiveAdapter.getInstance().setNetworkAdapter(new NetworkAdapter());
        FansLevelManager manager = FansLevelManager.getInstance();
        assertNull(manager.getSmallIcon("1"));
        manager.loadResources();
        // Polls up to 300 times with 10 ms sleeps, about 3 s in all, and idles the main looper
        // each time so any result posted back to it gets delivered.
        for (int i = 0; i < 300 && manager.getSmallIcon("1") == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("https://img/iron.png", manager.getSmallIcon("1"));
        assertEquals("#FF8800", manager.getBgColor("1"));
        assertNull(manager.getBgColor(""));
        assertNull(manager.getSmallIcon("2"));
    }
}
