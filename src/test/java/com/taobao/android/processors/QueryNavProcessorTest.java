/*
 * Wraps a counting implementation of d in PathQueryNavProcessor and HostQueryNavProcessor and
 * counts calls to its process method. It is called once for a navigation with an https URI and not
 * at all for an intent with only an action. WelcomeNavProcessor also returns true for such an
 * action-only intent.
 */
package com.taobao.android.processors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.taobao.android.nav.c_2;
import com.taobao.android.nav.d;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The query filters run their processor only for navigations with a data URI. */
@RunWith(RobolectricTestRunner.class)
public class QueryNavProcessorTest {
    /**
     * JUnit makes a new instance per test method, so each test starts from 0 and counts only its
     * own calls.
     */
    private int runs;

    private final d counting = new d() {
        @Override
        public String name() {
            return "counting";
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

    @Test
    public void uriNavigationRunsTheProcessor() {
        PathQueryNavProcessor p = new PathQueryNavProcessor(counting);
        assertTrue(p.process(new Intent(Intent.ACTION_VIEW, Uri.parse("https://m.example.com/live?id=1")), new c_2(null)));
        assertEquals(1, runs);
    }

    @Test
    public void intentWithoutUriPassesUntouched() {
        HostQueryNavProcessor p = new HostQueryNavProcessor(counting);
        // Returning true while runs stays 0 shows the wrapper lets the navigation continue without
        // consulting the wrapped processor.
        assertTrue(p.process(new Intent("some.action"), new c_2(null)));
        assertEquals(0, runs);
    }

    @Test
    public void welcomeProcessorPassesImplicitIntent() {
        assertTrue(new WelcomeNavProcessor().process(new Intent("some.action"), new c_2(null)));
    }
}
