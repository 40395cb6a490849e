package com.taobao.pelrerix_opensdk.midpush.interactive.link.voicelink.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The voice-link JSON check: blank text is no JSON; an object or an array is; plain text is not. */
public class VoiceLinkJsonUtilsTest {
    @Test
    public void blankObjectArrayAndText() {
        assertFalse(JsonUtils.isJson("   "));
        assertTrue(JsonUtils.isJson("{\"a\":1}"));
        assertTrue(JsonUtils.isJson("[1,2]"));
        assertFalse(JsonUtils.isJson("not json"));
    }
}
