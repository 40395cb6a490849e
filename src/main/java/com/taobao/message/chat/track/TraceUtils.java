/*
 * Builds dot-joined SPM strings and writes them, along with extra parameters, to the UTAnalytics
 * default tracker. Writes can target the current page (spm-cnt, page utparam) or the next page
 * (spm-url, next utparam). The two-argument assembleSpm depends on SPM_CURRENT_B_SECTION, which
 * only the burySpm*ForPage methods set, so those must run first. Clicks go through TBS.Adv with
 * key=value args, and custom hits go through UTOriginalCustomHitBuilder.
 */
package com.taobao.message.chat.track;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.ut.mini.UTAnalytics;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TraceUtils {
	public static final String TAG = "TraceUtils";
	private static final String SPM_SECTION_DEFAULT_VALUE = "0";
	/**
	 * Shared static state that every caller can see. It starts as "0" and changes only when a
	 * burySpm*ForPage call gets a non-empty B section.
	 */
	public static String SPM_CURRENT_B_SECTION = SPM_SECTION_DEFAULT_VALUE;

	/**
	 * Empty or null C and D sections become "0". For example, ("a", "b", null, "") gives "a.b.0.0"
	 * and ("a", "b", "c", "d") gives "a.b.c.d".
	 */
	public static String assembleSpm(@NonNull String aSection, @NonNull String bSection, @Nullable String cSection, @Nullable String dSection) {
		return aSection + "." + bSection + "." + (TextUtils.isEmpty(cSection) ? "0" : cSection) + "." + (TextUtils.isEmpty(dSection) ? "0" : dSection);
	}

	/**
	 * Takes A from SpmTraceConstants and B from SPM_CURRENT_B_SECTION. If no page has been buried
	 * yet, the result is "a2141.0.C.D".
	 */
	public static String assembleSpm(String cSection, String dSection) {
		return assembleSpm(SpmTraceConstants.MSG_SPM_A_SECTION, SPM_CURRENT_B_SECTION, TextUtils.isEmpty(cSection) ? "0" : cSection, TextUtils.isEmpty(dSection) ? "0" : dSection);
	}

	/**
	 * An empty bSection leaves the stored B unchanged. The string still uses the empty value,
	 * which gives "a2141..0.0".
	 */
	public static void burySpmCntForPage(Object page, @NonNull String bSection) {
		if (!TextUtils.isEmpty(bSection)) {
			SPM_CURRENT_B_SECTION = bSection;
		}
		burySpmCntForCurrentPage(page, assembleSpm(SpmTraceConstants.MSG_SPM_A_SECTION, bSection, SPM_SECTION_DEFAULT_VALUE, SPM_SECTION_DEFAULT_VALUE), null);
	}

	public static void burySpmUrlForPage(@NonNull String bSection, String cSection, String dSection) {
		if (!TextUtils.isEmpty(bSection)) {
			SPM_CURRENT_B_SECTION = bSection;
		}
		burySpmUrlForNextPage(assembleSpm(SpmTraceConstants.MSG_SPM_A_SECTION, bSection, cSection, dSection), null);
	}

	public static void burySpmCntForCurrentPage(Object page, String spm, Map<String, String> utParams) {
		UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(page, putSpmCnt2Map(spm, utParams));
	}

	/**
	 * Serialises utParams with fastjson and sends the result as one JSON string.
	 */
	public static void buryUtParamForCurrentPage(Object page, Map<String, String> utParams) {
		UTAnalytics.getInstance().getDefaultTracker().updatePageUtparam(page, JSON.toJSONString(utParams));
	}

	public static void buryUtParamForNextPage(Map<String, String> utParams) {
		UTAnalytics.getInstance().getDefaultTracker().updateNextPageUtparam(JSON.toJSONString(utParams));
	}

	public static void burySpmUrlForNextPage(String spm, Map<String, String> utParams) {
		UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(putSpmUrl2Map(spm, utParams));
	}

	/**
	 * Records a click on a page given by name.
	 *
	 * @param pageName The name of the page.
	 * @param btnId    {@link CT#Button}
	 * @param argName  the name of trace recorded
	 * @param utParams extra trace arguments
	 */
	public static void traceClickWithoutActivity(String pageName, CT btnId, String argName, Map<String, String> utParams) {
		TBS.Adv.ctrlClickedOnPage(pageName, btnId, argName, toArgs(utParams));
	}

	public static void traceWithoutActivity(String pageName, int eventId, String argName, String arg1, String arg2, Map<String, String> utParams) {
		UTOriginalCustomHitBuilder builder = new UTOriginalCustomHitBuilder(pageName, eventId, argName, arg1, arg2, utParams);
		UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
	}

	/**
	 * A non-null map is changed in place and returned, and an existing "spm-cnt" entry is
	 * overwritten. A null map is replaced with a new HashMap. An empty spm adds nothing.
	 */
	public static Map<String, String> putSpmCnt2Map(String spm, Map<String, String> utParams) {
		if (null == utParams) {
			utParams = new HashMap<>();
		}
		if (!TextUtils.isEmpty(spm)) {
			utParams.put("spm-cnt", spm);
		}
		return utParams;
	}

	public static Map<String, String> putSpmUrl2Map(String spm, Map<String, String> utParams) {
		if (null == utParams) {
			utParams = new HashMap<>();
		}
		if (!TextUtils.isEmpty(spm)) {
			utParams.put("spm-url", spm);
		}
		return utParams;
	}

	/**
	 * Entries with null values are dropped. For example, {a=1, b=null} gives ["a=1"]. A null or
	 * empty map gives an empty array.
	 */
	public static String[] toArgs(Map<String, String> utParams) {
		List<String> list = new ArrayList<>();
		if (null != utParams && utParams.size() > 0) {
			for (Map.Entry<String, String> entry : utParams.entrySet()) {
				if (entry.getValue() != null)
					list.add(entry.getKey().concat("=").concat(entry.getValue()));
			}
		}
		return list.toArray(new String[0]);
	}

}
