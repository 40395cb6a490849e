/*
 * Times a stay on the scan page: begin stores a start time and end reports the elapsed
 * milliseconds as "duration", then resets.
 */
package com.taobao.live4anchor.scancode.track;

import android.os.SystemClock;

import com.taobao.live4anchor.utils.UT;

import java.util.HashMap;
import java.util.Map;

/**
 * 扫码页停留时长埋点
 */
public class ScanTracker {

    private static long beginTime = -1;

    public static void begin() {
        // elapsedRealtime is monotonic and ignores wall-clock changes.
        beginTime = SystemClock.elapsedRealtime();
    }

    public static void end() {
        // -1 means no measurement is open, so an end without a begin, or a second end, reports
        // nothing.
        if (beginTime < 0) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("duration", String.valueOf(SystemClock.elapsedRealtime() - beginTime));
        beginTime = -1;
        UT.utShow("Page_Scan", "scan_duration", params);
    }
}
