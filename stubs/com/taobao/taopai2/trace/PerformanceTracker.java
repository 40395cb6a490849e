// Stand-in for the taopai SDK's performance tracker (com.taobao.taopai2.trace.PerformanceTracker, outside code):
// a tracking call; with no tracking SDK behind it the mark is dropped.
package com.taobao.taopai2.trace;

public class PerformanceTracker {
    public static void mark(String name) {
    }
}
