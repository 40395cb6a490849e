/*
 * Checks how RenderPreloadResource holds and releases a real WMLTRWebView under Robolectric.
 */
package com.alibaba.triver.preload.impl.render;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.alibaba.triver.triver_render.render.WMLTRWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A preloaded render is handed out until it is released, and releasing twice is harmless. */
@RunWith(RobolectricTestRunner.class)
public class RenderPreloadResourceTest {
    @Test
    public void releaseDropsTheWebView() {
        WMLTRWebView webView = new WMLTRWebView(RuntimeEnvironment.getApplication());
        // 7L is the second constructor argument; this test only looks at the web view.
        RenderPreloadResource resource = new RenderPreloadResource(webView, 7L);
        assertSame(webView, resource.getWebView());
        resource.releaseResource();
        // A second release must not throw, and after it getWebView returns null.
        resource.releaseResource();
        assertNull(resource.getWebView());
    }
}
