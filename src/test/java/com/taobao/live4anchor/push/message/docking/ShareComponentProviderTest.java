/*
 * Replaces the static share adapter with a lambda that records each content it receives, then
 * passes a ShareInfo through ShareComponentProvider. The test checks that exactly one content
 * arrives, with title, url, image and desc carried into title, url, imageUrl and description. The
 * after-hook resets the static adapter to null so that the recorder does not outlive this test.
 */
package com.taobao.live4anchor.push.message.docking;

import static org.junit.Assert.assertEquals;

import com.taobao.message.uikit.provider.ShareProvider;
import com.taobao.tblive_common.adapter.ShareAdapterHolder;
import com.taobao.tblive_common.adapter.common.SharePushContent;

import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** A message page's share request reaches the live app's share adapter with its texts in place. */
public class ShareComponentProviderTest {

    @After
    public void tearDown() {
        ShareAdapterHolder.shareAdapter = null;
    }

    @Test
    public void shareInfoBecomesTheAdaptersContent() {
        List<SharePushContent> shared = new ArrayList<>();
        // The lambda ignores the activity and the callback and only records the content.
        ShareAdapterHolder.shareAdapter = (activity, content, callback) -> shared.add(content);
        ShareProvider.ShareInfo info = new ShareProvider.ShareInfo();
        info.title = "group";
        info.url = "https://example.invalid/qr";
        info.image = "https://example.invalid/pic.png";
        info.desc = "join us";

        // A null activity is passed; the test depends only on the content reaching the adapter.
        new ShareComponentProvider().openShareComponent(null, info);

        assertEquals(1, shared.size());
        assertEquals("group", shared.get(0).title);
        assertEquals("https://example.invalid/qr", shared.get(0).url);
        assertEquals("https://example.invalid/pic.png", shared.get(0).imageUrl);
        assertEquals("join us", shared.get(0).description);
    }
}
