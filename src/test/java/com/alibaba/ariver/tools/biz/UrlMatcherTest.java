/*
 * Checks UrlMatcher.isMatch2 on parsed URIs. With the same path and four query names, three equal
 * values out of four match and two do not. A different path, or a different set of query names,
 * does not match.
 */
package com.alibaba.ariver.tools.biz;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UrlMatcherTest {

    private static boolean match(String l, String r) {
        return UrlMatcher.isMatch2(Uri.parse(l), Uri.parse(r));
    }

    @Test
    public void fourQueryNamesNeedThreeEqualValues() {
        // a, b and c are equal and only d differs, so 3 of 4 values are equal and the URLs match.
        assertTrue(match("https://h.com/p?a=1&b=2&c=3&d=4", "https://h.com/p?a=1&b=2&c=3&d=9"));
        // Only a and b are equal, so 2 of 4 values are equal, which is not enough to match.
        assertFalse(match("https://h.com/p?a=1&b=2&c=3&d=4", "https://h.com/p?a=1&b=2&c=8&d=9"));
    }

    @Test
    public void otherPathOrOtherQueryNamesNeverMatch() {
        assertFalse(match("https://h.com/p?a=1", "https://h.com/q?a=1"));
        // Both have two parameters with the same values, but the names differ (b versus c), so
        // they do not match.
        assertFalse(match("https://h.com/p?a=1&b=2", "https://h.com/p?a=1&c=2"));
    }
}
