/*
 * Builds the analytics-backed reporter, falling back to a no-op one if construction throws.
 */
package com.taobao.taopai.tracking;

public class TrackerFactory {
    public static ErrorReporter create() {
        try {
            return new AnalyticsErrorReporter();
        } catch (Throwable e) {
            return new NoOpErrorReporter();
        }
    }
}
