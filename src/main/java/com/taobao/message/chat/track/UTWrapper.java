/*
 * Maps a user or biz identity to a tracking page name and an SPM B section, then records page
 * views, next-page spm-url values, clicks and exposes through TraceUtils and the UTAnalytics
 * tracker. Two static maps hold the mappings: they are seeded in the static block and extended at
 * runtime through addSpm and addPageName. getPageName and getSpm read both maps on every record
 * call. Enter and leave calls catch and log any Throwable instead of throwing it.
 */
package com.taobao.message.chat.track;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.taobao.message.kit.util.MessageLog;
import com.taobao.statistic.CT;
import com.ut.mini.UTAnalytics;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("Unused")
public class UTWrapper {
	private final static String TAG = "UTWrapper";
	/**
	 * Maps an identity string to an SPM B section. querySpmB and getSpm read it, and addSpm writes
	 * to it. It is a plain HashMap with no synchronisation.
	 */
	private final static HashMap<String, String> biz2SpmB = new HashMap<>();
	/**
	 * Maps an identity to a page name. The seed holds only "Page_MsgCenter", so other identities
	 * resolve to null until addPageName registers them.
	 */
	private final static HashMap<String, String> biz2PageName = new HashMap<>();
	/**
	 * B section that querySpmB returns for unknown identities. For example, getSpm("x", null,
	 * null) gives "a2141.msg.0.0".
	 */
	private final static String EMPTY = "msg";

	static {
		//msgCenter
		biz2SpmB.put("Page_MsgCenter", "7631769");
		//C2C
		biz2SpmB.put("-1", "12007106");
		biz2SpmB.put("10001", "7666916");//客服 CC
		biz2SpmB.put("10002", "12101087");//家族 family
		biz2SpmB.put("10003", "12007106");//陌生人
		biz2SpmB.put("10004", "12007106");//陌生人
		biz2SpmB.put("10005", "12007106");//陌生人
		biz2SpmB.put("10008", "12007106");//陌生人
		biz2SpmB.put("10009", "12007106");//陌生人
		biz2SpmB.put("10010", "12007106");//陌生人
		biz2SpmB.put("10012", "12007106");//陌生人
		biz2SpmB.put("10007", "12436221");
		biz2SpmB.put("11001", "7631765");//订阅号
		biz2SpmB.put("12001", "11223975");//服务号
		//type:0，对应于Feed流机制平台，普通群聊。
		//type:2，对应于Feed流机制平台，粉丝群。
		//type:1，对应于Feed流机制平台，旺铺群。
		//type:13，对应于Feed流机制平台，淘客群。
		//type:12，对应于Feed流机制平台，LBS群。
		//type:14，对应于Feed流机制平台，扫货群。
		//type:17，对应于Feed流机制平台，村村群。
		//type:18，对应于Feed流机制平台，圈子群。
		//type:19，对应于Feed流机制平台，家族群。
		//type:20，对应于Feed流机制平台，大淘宝群。
		//type:23，对应于Feed流机制平台，88VIP。
		//type:24，对应于Feed流机制平台，游戏群组。
		//type:25，对应于Feed流机制平台，雅博VIP。
		//type:26，对应于Feed流机制平台，SPLUS/GROUP_MBR
		//GROUP
		biz2SpmB.put("0", "11557388");//号码通讯录 COMMON
		biz2SpmB.put("1", "11557394");//店铺粉丝群(商家) SHOP
		biz2SpmB.put("2", "11557395");//商品粉丝群(商家) FANS
		biz2SpmB.put("12", "11420076");//LBS SPLUS/LBS
		biz2SpmB.put("13", "11557383");//淘客 SPLUS/TAOKE
		biz2SpmB.put("14", "11557386");//扫货 SPLUS/SAOHUO
		biz2SpmB.put("17", "12038661");//村村群 SPLUS/CUN
		biz2SpmB.put("18", "12038671");//圈子群 SPLUS/18_11
		biz2SpmB.put("19", "12102685");//家族群 SPLUS/19
		biz2SpmB.put("20", "13575308");//大淘宝群 SPLUS/20_15
		biz2SpmB.put("23", "88VIPguanfangqun");//88VIP SPLUS/23
		biz2SpmB.put("24", "interactive_groupchat");//SPLUS/INTERACTIVE（游戏群组）
		biz2SpmB.put("25", "13101010");//雅博VIP/yabovip-group
		biz2SpmB.put("26", "13396843");//GROUP_MBR SPLUS/FAMILY

		biz2PageName.put("Page_MsgCenter", "Page_MsgCenter");
	}

	/**
	 * Any Throwable from the tracker is logged with MessageLog and swallowed, so a tracking
	 * failure cannot interrupt the page lifecycle.
	 */
	public static void enterPage(final Activity activity) {
		try {
			UTAnalytics.getInstance().getDefaultTracker().pageAppearDonotSkip(activity);
		} catch (Throwable e) {
			MessageLog.e(TAG, "enterPage:", e);
		}
	}

	public static void enterPage(final Fragment fragment) {
		try {
			UTAnalytics.getInstance().getDefaultTracker().pageAppearDonotSkip(fragment);
		} catch (Throwable e) {
			MessageLog.e(TAG, "enterPage:", e);
		}
	}

	public static void leavePage(Activity activity) {
		try {
			UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(activity);
		} catch (Throwable e) {
			MessageLog.e(TAG, "leavePage:", e);
		}
	}

	public static void leavePage(Fragment fragment) {
		try {
			UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(fragment);
		} catch (Throwable e) {
			MessageLog.e(TAG, "leavePage:", e);
		}
	}

	/**
	 * Resolves the page name from biz2PageName and passes null utParams, so only the spm-cnt entry
	 * is written.
	 */
	public static void record4Page(Activity activity, String userIdentity) {
		record4Page(activity, getPageName(userIdentity), userIdentity, null);
	}

	/**
	 * spmB and scfBack are passed on as the C and D sections of the spm-url.
	 */
	public static void record4NextPage(Activity activity, String userIdentity, String spmB, String scfBack) {
		record4NextPage(activity, getPageName(userIdentity), userIdentity, spmB, scfBack);
	}

	public static void recordClick(Activity activity, CT btnId, String argName, String userIdentity, Map<String, String> utParams) {
		recordClick(getPageName(userIdentity), btnId, argName, userIdentity, utParams);
	}

	public static void recordExpose(Activity activity, String argName, String userIdentity, Map<String, String> utParams) {
		recordExpose(getPageName(userIdentity), argName, userIdentity, utParams);
	}

	/**
	 * Applies two name substitutions: "Page_Chat" with a group identity becomes CHAT_GROUP, and
	 * "Page_CategoryList" with "content-list" (any case) becomes "Page_Subscription". Any other
	 * name passes through unchanged, including null.
	 */
	private static String getBackwardPageName(String pageName, String userIdentity){
		if (TBSConstants.Page.CHAT.equals(pageName) && isGroup(userIdentity)) {
			pageName = TBSConstants.Page.CHAT_GROUP;
		} else if ("Page_CategoryList".equals(pageName) && "content-list".equalsIgnoreCase(userIdentity)) {
			pageName = "Page_Subscription";
		}
		return pageName;
	}

	/**
	 * Treats identities that parse as integers from 0 to 9999 as groups. "12" gives true, "10001"
	 * and "-1" give false, and a non-numeric or empty value gives false.
	 */
	private static boolean isGroup(String userId) {
		if (TextUtils.isEmpty(userId)) {
			return false;
		}
		try {
			int id = Integer.parseInt(userId);
			if (id >= 0 && id < 10000) {
				return true;
			}
		} catch (Exception e) {

		}
		return false;
	}

	/**
	 * Sets the page name first and then the page's spm-cnt, both keyed by the same activity.
	 */
	public static void record4Page(Activity activity, String pageName, String userIdentity, Map<String, String> utParams) {
		UTAnalytics.getInstance().getDefaultTracker().updatePageName(activity, getPageName(pageName, userIdentity));
		TraceUtils.burySpmCntForCurrentPage(activity, getSpm(userIdentity, null, null), utParams);
	}

	public static void record4PageWithSPM(Activity activity, String pageName, String userIdentity, String spm, Map<String, String> utParams) {
		UTAnalytics.getInstance().getDefaultTracker().updatePageName(activity, getPageName(pageName, userIdentity));
		TraceUtils.burySpmCntForCurrentPage(activity, spm, utParams);
	}

	/**
	 * Only the spm-url is written. It is built from the identity's B section plus spmC and spmD.
	 */
	public static void record4NextPage(Activity activity, String pageName, String userIdentity, String spmC, String spmD, Map<String, String> utParams) {
		TraceUtils.burySpmUrlForNextPage(getSpm(userIdentity, spmC, spmD), utParams);
	}

	public static void record4NextPage(Activity activity, String pageName, String userIdentity, String spmC, String spmD) {
		record4NextPage(activity, pageName, userIdentity, spmC, spmD, null);
	}

	public static void recordUTParam4NextPage(Map<String, String> utParams) {
		TraceUtils.buryUtParamForNextPage(utParams);
	}

	public static void recordClick(String pageName, CT btnId, String argName, String userIdentity, Map<String, String> utParams) {
		TraceUtils.traceClickWithoutActivity(getPageName(pageName, userIdentity), btnId, argName, TraceUtils.putSpmCnt2Map(getSpm(userIdentity, null, null), utParams));
	}

	public static void recordClick(String pageName, CT btnId, String argName, String userIdentity, String spmC, String spmD, Map<String, String> utParams) {
		TraceUtils.traceClickWithoutActivity(getPageName(pageName, userIdentity), btnId, argName, TraceUtils.putSpmCnt2Map(getSpm(userIdentity, spmC, spmD), utParams));
	}

	/**
	 * Unlike recordClick, the argName is prefixed with the raw pageName rather than the resolved
	 * one. For example, ("Page_Chat", "Show", "12", ...) is reported on page
	 * "Page_SubGroupchatDialog" with the hit name "Page_Chat_Show".
	 */
	public static void recordExpose(String pageName, String argName, String userIdentity, Map<String, String> utParams) {
		TraceUtils.traceWithoutActivity(getPageName(pageName, userIdentity), 2201, pageName + "_" + argName, "", "",
				TraceUtils.putSpmCnt2Map(getSpm(userIdentity, null, null), utParams));
	}

	public static void recordExpose(String pageName, String argName, String userIdentity, String spmC, String spmD, Map<String, String> utParams) {
		TraceUtils.traceWithoutActivity(getPageName(pageName, userIdentity), 2201, pageName + "_" + argName, "", "",
				TraceUtils.putSpmCnt2Map(getSpm(userIdentity, spmC, spmD), utParams));
	}

	/**
	 * A null or unregistered identity gives "msg". addSpm rejects empty identities, so null is
	 * never stored as a key.
	 */
	public static String querySpmB(@Nullable String userIdentity) {
		final String value = biz2SpmB.get(userIdentity);
		if (value != null) {
			return value;
		}
		return EMPTY;
	}

	/**
	 * Stores the text between the first and second dots. For example, "a.123.c.d" stores "123" for
	 * the identity. Input with fewer than two dots, such as "a.b", stores nothing.
	 */
	public static void addSpm(String userIdentity, String spm) {
		if (!TextUtils.isEmpty(userIdentity) && !TextUtils.isEmpty(spm) && !TextUtils.isEmpty(spm)) {
			final int index0 = spm.indexOf(".");
			final int index1 = spm.indexOf(".", index0 + 1);
			if (index0 >= 0 && index1 > index0) {
				biz2SpmB.put(userIdentity, spm.substring(index0 + 1, index1));
			}
		}
	}

	public static void addPageName(String userIdentity, String pageName) {
		if (!TextUtils.isEmpty(userIdentity) && !TextUtils.isEmpty(pageName)) {
			biz2PageName.put(userIdentity, pageName);
		}
	}

	/**
	 * The map lookup happens only when pageName is empty. After that, the group and subscription
	 * substitutions from getBackwardPageName still apply.
	 */
	public static String getPageName(String pageName, String userIdentity) {
		if (TextUtils.isEmpty(pageName) && biz2PageName.containsKey(userIdentity)) {
			pageName = biz2PageName.get(userIdentity);
		}
		pageName = getBackwardPageName(pageName, userIdentity);
		return pageName;
	}

	/**
	 * Always looks the identity up in biz2PageName, so for an unregistered identity the result
	 * stays null.
	 */
	public static String getPageName(String userId) {
		String pageName = biz2PageName.get(userId);
		return getBackwardPageName(pageName, userId);
	}

	/**
	 * For identity "10001" with C "Head" and D null, the result is "a2141.7666916.Head.0".
	 */
	public static String getSpm(String userIdentity, String spmC, String spmD) {
		return TraceUtils.assembleSpm(SpmTraceConstants.MSG_SPM_A_SECTION, querySpmB(userIdentity), spmC, spmD);
	}
}
