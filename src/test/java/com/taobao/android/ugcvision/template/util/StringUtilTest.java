/*
 * Checks that the URL query parser splits pairs on ampersands and keys from values on equals
 * signs, and that it keeps a key with no equals sign, mapping it to an empty string.
 */
package com.taobao.android.ugcvision.template.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class StringUtilTest {

    @Test
    public void aQueryPairWithoutValueGetsAnEmptyOne() {
        Map<String, String> params = StringUtil.parseUrlQuery("biz_line=live&debug&tid=7");
        assertEquals("live", params.get("biz_line"));
        assertEquals("", params.get("debug"));
        assertEquals("7", params.get("tid"));
    }
}
