/*
 * Wraps an anonymous d, whose process adds one to runs and returns true, in TBWXNavProcessorNode
 * and sends it view intents. The test expects only two kinds of URL to reach process: one with a
 * _wx_tpl query parameter, and one whose path holds a weex viewpage address. A plain page URL, a
 * tel link and a mailto link should pass by it.
 */
package com.taobao.weex.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;

import com.taobao.android.nav.c_2;
import com.taobao.android.nav.d;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The weex node runs its processor only for weex page URLs. */
@RunWith(RobolectricTestRunner.class)
public class TBWXNavProcessorNodeTest {
    /**
     * runs is an instance field, and JUnit creates a new instance for each test method, so each
     * test counts from 0.
     */
    private int runs;

    private final d counting = new d() {
        @Override
        public String name() {
            return "weex";
        }

        @Override
        public boolean skip() {
            return false;
        }

        @Override
        public boolean process(Intent intent, c_2 context) {
            runs++;
            return true;
        }
    };

    private void navigate(String url) {
        // A new node is built per navigation, so the count depends on the URL alone and not on any
        // earlier call.
        new TBWXNavProcessorNode(counting).process(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), new c_2(null));
    }

    @Test
    public void onlyWeexUrlsReachTheProcessor() {
        navigate("https://m.example.com/live?id=1");
        assertEquals(0, runs);
        navigate("https://m.example.com/live?_wx_tpl=https://cdn.example.com/a.js");
        navigate("https://x.example.com/h5.m.taobao.com/weex/viewpage.htm?a=1");
        assertEquals(2, runs);
    }

    @Test
    public void phoneAndMailLinksPassByTheProcessor() {
        navigate("tel:10086");
        navigate("mailto:anchor@example.com");
        assertEquals(0, runs);
    }
}
