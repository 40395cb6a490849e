package com.taobao.taolive.sdk.utils;

public class StringUtil{
	/**
	 * Parses str as an int; returns -1 when it is null or not a number.
	 */
	public static int parserTypeInt(String str){
		if (str == null) {
			return -1;
		}
		int mInt = -1;
		try {
			mInt = Integer.parseInt(str);
		} catch (NumberFormatException e) {
			// keep the default value
		}
		return mInt;
	}
	
	/**
	 * Returns 0 for null or unparsable input, so a real 0 cannot be told apart from a failure.
	 */
	public static long parseLong(String str) {
		if (str == null) {
            return 0L;
        }
		long mLong = 0L;
		try {
			mLong = Long.parseLong(str);
		} catch (NumberFormatException e) {
			// keep the default value
		}
		return mLong;
	}
	
	/**
	 * Float.parseFloat trims whitespace and accepts forms like "1e3" and "NaN". It returns 0 on
	 * failure.
	 */
	public static float parseFloat(String str) {
		if (str == null) {
            return 0.0f;
        }
		float mFloat = 0.0f;
		try {
			mFloat = Float.parseFloat(str);
		} catch (NumberFormatException e) {
			// keep the default value
		}
		return mFloat;
	}
	
	/**
	 * Case-insensitive: only "true" in any case gives true. Boolean.parseBoolean never throws.
	 */
	public static boolean parseBoolean(String str) {
		if (str == null) {
            return false;
        }
		boolean mBoolean = false;
		try {
			mBoolean = Boolean.parseBoolean(str);
		} catch (NumberFormatException e) {
			// keep the default value
		}
		return mBoolean;
	}
	
	/**
	 * A string of spaces is not considered empty.
	 */
	public static boolean isEmpty(String src) {
		return ((src == null) || ("".equals(src)));
	}
	
}
