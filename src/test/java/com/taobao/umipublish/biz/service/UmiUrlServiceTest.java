/*
 * Checks that the shared UmiUrlService singleton parses the publish page URL in init, derives
 * extra parameters from it, and empties its parameter map on destroy. Other callers of getInstance
 * see the same map, so the final destroy leaves it empty.
 */
package com.taobao.umipublish.biz.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The publish page's URL parameters, as the publish flow reads them. */
@RunWith(RobolectricTestRunner.class)
public class UmiUrlServiceTest {

    @Test
    public void initKeepsPageParamsAndDropsAsyncMergeWithoutAWorkflow() {
        UmiUrlService service = UmiUrlService.getInstance();
        service.init(RuntimeEnvironment.getApplication(), Uri.parse(
                "https://h5.m.taobao.com/umi/publish.html?biz_scene=live&photo_max=9&async_merge_video=1&photo_biz_code="));
        // The URL has no return_page, yet init is expected to supply "publish".
        assertEquals("publish", service.getUrlParam("return_page"));
        // origin_photo_max copies photo_max (9). With no video_max in the URL, origin_video_max
        // comes back as an empty string, not null.
        assertEquals("9", service.getUrlParam("origin_photo_max"));
        assertEquals("", service.getUrlParam("origin_video_max"));
        // no workflow configured for "live_asyc": the async merge is turned off
        assertFalse(service.isAsyncMergeVideo());
        // photo_biz_code is present but empty, and the two-argument getter is expected to return
        // the default for it.
        assertEquals("fallback", service.getUrlParam("photo_biz_code", "fallback"));
        service.destroy();
        assertEquals(0, service.getUrlParams().size());
    }
}
