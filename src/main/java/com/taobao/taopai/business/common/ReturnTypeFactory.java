/*
 * Returns the activity name of the first ReturnType whose desc equals the given string, or null
 * when none match.
 */
package com.taobao.taopai.business.common;

import android.text.TextUtils;

public class ReturnTypeFactory {
	public static String getActivityName(String desc) {
		String activityName = null;
		ReturnType[] values = ReturnType.values();
		for (ReturnType r : values) {
			if (TextUtils.equals(desc, r.getDesc())) {
				activityName = r.getActivityName();
				break;
			}
		}
		return activityName;
	}
}
