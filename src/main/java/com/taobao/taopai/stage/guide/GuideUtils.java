/*
 * Lenient parsers for guide fields that return a fallback instead of throwing. parseColor gives
 * black for empty or unparseable input, parseFloatOr gives the default, and fileExists is false
 * when either part is empty and otherwise joins the parts with the separator.
 */
package com.taobao.taopai.stage.guide;

import android.graphics.Color;
import android.text.TextUtils;

import java.io.File;

class GuideUtils {

	static int parseColor(String color) {
		if (TextUtils.isEmpty(color)) {
			return Color.BLACK;
		}
		try {
			return Color.parseColor(color);
		} catch (Exception e) {
			return Color.BLACK;
		}
	}

	static float parseFloatOr(String value, float def) {
		if (TextUtils.isEmpty(value)) {
			return def;
		}
		try {
			return Float.parseFloat(value);
		} catch (NumberFormatException e) {
			return def;
		}
	}

	static boolean fileExists(String baseDir, String file) {
		if (TextUtils.isEmpty(file) || TextUtils.isEmpty(baseDir)) {
			return false;
		}
		File checkFile = new File(baseDir + File.separator + file);
		return checkFile.exists();
	}
}
