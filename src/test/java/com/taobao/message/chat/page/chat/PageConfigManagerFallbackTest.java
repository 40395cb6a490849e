/*
 * Queries PageConfigManager for chat page configs after setUp gives Env the application. The
 * single-chat code for biz type 10050 must resolve to the default chat page tag with at least one
 * layer. The one-argument lookup of a code that has no config returns null.
 */
package com.taobao.message.chat.page.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.taobao.message.container.dynamic.model.PageConfigInfo;
import com.taobao.message.kit.util.Env;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The chat page's layer config: a biz type with no config of its own gets its kind's default. */
@RunWith(RobolectricTestRunner.class)
public class PageConfigManagerFallbackTest {

    @Before
    public void setUp() {
        Env.setGlobalAppContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void singleChatWithoutConfigGetsTheSingleChatDefault() {
        // The biz type goes in alongside the code, and the config that comes back is the
        // single-chat default rather than one of the code's own.
        PageConfigInfo info = PageConfigManager.get("mpm_chat_10050", 10050);

        assertEquals("mpm_chat_page", info.pageTag);
        assertFalse(info.layers.isEmpty());
    }

    @Test
    public void codeWithoutAnyConfigGivesNothing() {
        assertNull(PageConfigManager.get("mpm_chat_unknown"));
    }
}
