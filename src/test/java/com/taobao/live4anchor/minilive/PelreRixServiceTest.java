/*
 * Starts a mini live on the service singleton and follows its float window through calls that must
 * leave it open and one that closes it. The TBMiniLiveGlobals flag is checked at the end as the
 * global record that the window is gone.
 */
package com.taobao.live4anchor.minilive;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.taobao.taolive.sdk.TBMiniLiveGlobals;
import com.valtebex.taolive.sdk.model.common.VideoInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A started mini live shows its window and, while zoomed, the global-window calls leave it alone;
 * destroying the global window tears it down.
 */
@RunWith(RobolectricTestRunner.class)
public class PelreRixServiceTest {
    @Test
    public void zoomWindowBlocksGlobalCalls() {
        VideoInfo videoInfo = new VideoInfo();
        videoInfo.liveId = "1";
        PelreRixService service = PelreRixService.getInstance();
        // The application context is passed, so the window is not tied to any activity.
        service.startMiniLive(RuntimeEnvironment.getApplication(), videoInfo, "ut");

        assertNotNull(service.getView());
        assertTrue(service.isShowFloatWindow());
        // While the zoom window is up, both adding and removing the mini window report false.
        assertFalse(service.addMiniWindow());
        assertFalse(service.removeView());
        // A plain destroy still leaves the float window showing; only destroyGlobalMiniWindow
        // below clears it.
        service.destroy();
        assertTrue(service.isShowFloatWindow());

        service.destroyGlobalMiniWindow();
        assertFalse(service.isShowFloatWindow());
        assertFalse(TBMiniLiveGlobals.showLiveRoomFloatWindow);
    }
}
