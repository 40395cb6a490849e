/*
 * Sends custom analytics hits through the UTAnalytics default tracker, using event id 2201 for the
 * traceExpose variants. The four-argument trace variant adds the "spm-cnt" entry and prefixes
 * argName with the page name. It then hands off to the six-argument variant, which builds and
 * sends the hit directly.
 */
package com.taobao.message.chat.track;

import android.text.TextUtils;

import com.ut.mini.UTAnalytics;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("unused")
public class ExposeTraceUtils {

	public static void traceExpose(String page, String argName, String spmCnt, Map<String, String> utArgs) {
		trace(page, 2201, argName, spmCnt, utArgs);
	}

	public static void traceExpose(String page, String argName, String arg1, String arg2, Map<String, String> utArgs) {
		trace(page, 2201, argName, arg1, arg2, utArgs);
	}

	/**
	 * The utArgs map passed in is changed in place. An empty spmCnt leaves it untouched. For page
	 * "P" and argName "X", the hit name becomes "P_X", and arg1 and arg2 are sent as empty
	 * strings.
	 */
	public static void trace(String page, int eventId, String argName, String spmCnt, Map<String, String> utArgs) {
		if (null == utArgs) {
			utArgs = new HashMap<>();
		}
		if (!TextUtils.isEmpty(spmCnt)) {
			utArgs.put("spm-cnt", spmCnt);
		}
		trace(page, eventId, page + "_" + argName, "", "", utArgs);
	}

	public static void trace(String page, int eventId, String argName, String arg1, String arg2, Map<String, String> utArgs) {
		UTOriginalCustomHitBuilder builder = new UTOriginalCustomHitBuilder(page, eventId, argName, arg1, arg2, utArgs);
		UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
	}
}
