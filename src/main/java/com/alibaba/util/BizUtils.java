/*
 * Static checks for the robot contact: one matches an intent id against a fixed string, the other
 * allows only sAPPID 1 or 2.
 */
package com.alibaba.util;

import android.text.TextUtils;

import com.alibaba.wxlib.util.SysUtil;

public class BizUtils {
	
	public static boolean isXWRobot(String intentId){
		return TextUtils.equals(intentId, "cnbot"+"bot\u5c0f\u65fa\u673a\u5668\u4eba");
	}
	
	/**
	 * 根据appid来判断是否显示机器人
	 */
	public static boolean isShowXWRobot() {
		return SysUtil.sAPPID == 2 || SysUtil.sAPPID == 1;
	}
}
