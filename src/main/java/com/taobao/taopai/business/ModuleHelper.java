/*
 * Reads a color id string from the bundle's key_module_bgcolor and resolves it through
 * CustomManager; returns 0 when the key is empty or absent, or when the lookup yields
 * Integer.MIN_VALUE.
 */
package com.taobao.taopai.business;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.taobao.taopai.custom.CustomManager;

public class ModuleHelper {
	public static int getBgColor(Context context, Bundle bundle) {
		int color = 0;
		String bgColorId = bundle.getString("key_module_bgcolor");
		if (!TextUtils.isEmpty(bgColorId)) {
			int resId = CustomManager.getInstance().getResourceId(bgColorId);
			if (resId != Integer.MIN_VALUE) {
				color = ContextCompat.getColor(context, resId);
			}
		}
		return color;
	}
}
