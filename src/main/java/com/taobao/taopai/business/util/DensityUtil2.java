package com.taobao.taopai.business.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

public class DensityUtil2 {

	public static final String SHARE_APP_TAG = "TAOPAI_TAG";

	/**
	 * 获取屏幕宽度
	 */
	public static int getScreenWidth(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		return metrics.widthPixels;
	}

	/**
	 * 获取屏幕高度
	 */
	public static int getScreenHeight(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		return metrics.heightPixels;
	}

	/**
	 * dp单位转换为px单位
	 */
	@Deprecated
	public static int dpToPx(Context context, float dpValue) {
		// Uses xdpi, the physical horizontal pixels per inch, not the logical density. With xdpi
		// 320, 10dp gives 10 * 320 / 160 = 20px.
		return Math.round(
				dpValue *
						(context.getResources().getDisplayMetrics().xdpi /
								DisplayMetrics.DENSITY_DEFAULT));
	}

	/** dp to px by the display's logical density, rounded. */
	public static int dip2px(Context context, float dpValue) {
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** The name most callers use for {@link #dip2px}: dp to px by the logical density. */
	public static int dipToPx(Context context, float dpValue) {
		return dip2px(context, dpValue);
	}

	/** The college and home pages' name for {@link #dip2px}. */
	public static int dp2px(Context context, float dpValue) {
		return dip2px(context, dpValue);
	}

	/**
	 * Whether the screen is taller than 16:9 (a full-screen phone), so a page can let its content
	 * reach under a bottom bar.
	 */
	public static boolean isFullScreen() {
		DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
		int longSide = Math.max(metrics.widthPixels, metrics.heightPixels);
		int shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
		return longSide * 9 > shortSide * 16;
	}

	/** Colours the page's status bar (Lollipop and later). */
	public static void setStatusBarColor(Activity activity, int color) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			activity.getWindow().setStatusBarColor(color);
		}
	}

	/** Shows the status bar, or hides it for a full-screen look. */
	public static void setStatusBarVisible(Window window, boolean visible) {
		if (visible) {
			window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}
}
