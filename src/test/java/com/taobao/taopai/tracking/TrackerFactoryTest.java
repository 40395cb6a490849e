package com.taobao.taopai.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrackerFactoryTest {

    /** Records what reaches it as a parent. */
    static class Recorder extends ErrorReporter {
        final List<String> seen = new ArrayList<>();

        @Override
        protected void onErrorMessage(String message) {
            seen.add("error:" + message);
        }

        @Override
        protected void onError(int code, Throwable throwable, String targetType, String targetId) {
            seen.add("code:" + code);
        }
    }

    @Test
    public void analyticsReporterSwallowsFailuresAndPassesOnlyMessagesUp() {
        ErrorReporter reporter = TrackerFactory.create();
        assertTrue(reporter instanceof AnalyticsErrorReporter);
        Recorder parent = new Recorder();
        reporter.setParent(parent);

        // An odd name/value count throws inside the hook; the reporter swallows it.
        reporter.trackEvent("page", "a", "1", "b");
        reporter.reportError(3, new RuntimeException("x"), "title", "message");
        reporter.reportErrorDetail("level", "tag", null, "detail");
        reporter.error("boom");

        // Error codes stay with the reporter; plain error messages go up to the parent.
        assertEquals(1, parent.seen.size());
        assertEquals("error:boom", parent.seen.get(0));
    }
}
