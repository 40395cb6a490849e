/*
 * Helpers for PK link sessions: one reads a clock synchronized with the server, and the others
 * read bonus-task state from a bizInfo JSON object that holds a top-level "status" and a "detail"
 * map keyed by order number.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link.util;

import com.alibaba.fastjson.JSONObject;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;

public class PKLinkUtils {

		/**
		 * Uses the server-synchronized time whenever TLiveAdapter supplies a synchronizer, and
		 * falls back to the device clock otherwise.
		 */
		public  static long getCurrentServiceTime(){
			long timeMillis = System.currentTimeMillis();
			if(TLiveAdapter.getInstance().getTimestampSynchronizer()!=null ){
				timeMillis = TLiveAdapter.getInstance().getTimestampSynchronizer().getServerTime();
			}
			return timeMillis;
		}

	/**
	 * pk连线奖励任务是否进行中
	 */
		public static boolean enablePKBonusTaskRunning(JSONObject bizInfo){
			if(bizInfo == null){
				return false;
			}
			// fastjson's getIntValue yields 0 for a missing key, so a bizInfo without "status"
			// counts as not running.
			int status = bizInfo.getIntValue("status");
			return !(status == 0 || status == -1 || status == -2);

		}
		
		/**
		 * False if bizInfo, "detail" or the order entry is missing. Otherwise the order's "status"
		 * is compared with the given value, and a missing status reads as 0.
		 */
		public static boolean enableCurrentPKBonusStatus(JSONObject bizInfo,String orderNo,int status){
			return bizInfo!=null 
					&&  bizInfo.getJSONObject("detail") != null 
					&&  bizInfo.getJSONObject("detail").getJSONObject(orderNo) != null
					&& bizInfo.getJSONObject("detail").getJSONObject(orderNo).getIntValue("status") == status;
		}
		
		public static int getCurrentPKBonusStatus(JSONObject bizInfo,String orderNo) {
			if (bizInfo != null 
					&&  bizInfo.getJSONObject("detail") != null 
					&&  bizInfo.getJSONObject("detail").getJSONObject(orderNo) != null ) {
				return bizInfo.getJSONObject("detail").getJSONObject(orderNo).getIntValue("status");
			}
			// 0 here cannot be told apart from an order whose status really is 0.
			return 0;
		}
}
