/*
 * Geometry helpers for visibility checks, working in pixel offsets of a view relative to a chosen
 * root. The screen size is read once, when the class loads, and isVisibleIn, isCoveredAbove and
 * CoverageCalculator compare against it. getOffset walks parent links upward and subtracts scroll
 * only when MonitorConfig.scrollOffsetEnabled is set.
 */
package com.taobao.monitor.impl.data;

import android.app.Activity;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;

import com.taobao.monitor.impl.common.CommentSubmitter;
import com.taobao.monitor.impl.common.MonitorConfig;
import com.taobao.monitor.impl.data.visibility.ViewInfo;

/**
 * 处理视图结构的一些工具类
 *
 */

public class ViewGeometry {
	private static int lastValue = -1;
	public static final int screenWidth;
	public static final int screenHeight;

	static {
		// Runs on first use of the class, so the CommentSubmitter context must already be
		// available at that point.
		Display display = ((WindowManager) CommentSubmitter.getInstance().getContext().getSystemService("window")).getDefaultDisplay();
		screenHeight = display.getHeight();
		screenWidth = display.getWidth();
	}

	/**
	 * 获取 ViewGroup 的所有 child
	 */
	public static View[] getChildren(final ViewGroup v) {
		final int count = v.getChildCount();
		final View[] children = new View[count];
		for (int i = 0; i < count; i++) {
			children[i] = v.getChildAt(i);
		}
		return children;
	}

	public static boolean isVisibleIn(View target, View root) {
		final int[] offsets = getOffset(target, root);
		int y = offsets[1];
		int bottom = y + target.getHeight();
		int x = offsets[0];
		int right = x + target.getWidth();
		// Example: on a 1080x1920 screen, a 100x100 view at x 0, y 1900 passes, but the same view
		// at y 1920 does not.
		return y < screenHeight && bottom > 0 && right > 0 && x < screenWidth && (bottom - y) > 0;
	}

	public static int[] getOffset(View view, View root) {
		if (MonitorConfig.scrollOffsetEnabled) {
			return getOffsetScrolled(view, root);
		}
		int[] offsets = new int[]{0, 0};
		View current = view;
		// The walk stops at root, whose own position is not added; if root is not an ancestor, the
		// walk runs to the top of the tree and sums every level.
		while (current != root) {
			offsets[1] += current.getTop();
			offsets[0] += current.getLeft();
			ViewParent parent = current.getParent();
			if (parent instanceof View) {
				current = (View) parent;
			} else {
				break;
			}
		}
		return offsets;
	}

	private static int[] getOffsetScrolled(View view, View root) {
		int[] offsets = new int[]{0, 0};
		View current = view;
		if (current == root) {
			return offsets;
		}
		offsets[0] += current.getLeft();
		offsets[1] += current.getTop();
		ViewParent parent = current.getParent();
		// Each ancestor below root adds its position minus its scroll; the view's own scroll, and
		// root's position and scroll, are not counted.
		while (parent instanceof View && parent != root) {
			current = ((View) parent);
			offsets[1] += current.getTop();
			offsets[0] += current.getLeft();
			offsets[0] -= current.getScrollX();
			offsets[1] -= current.getScrollY();
			parent = current.getParent();
		}
		return offsets;
	}

	/**
	 * 视图区域占屏幕面积的比例是否超过 ratio
	 */
	public static boolean isCoveredAbove(View view, View root, float ratio) {
		ViewInfo info = ViewInfo.obtain(view, root);
		float area = (info.bottom - info.top) * (info.right - info.left);
		int total = screenWidth * screenHeight;
		// Example: a 1080x960 area on a 1080x1920 screen gives 0.5, which passes a ratio of 0.4
		// but not 0.5.
		return area / total > ratio;
	}


	/**
	 * view 是否在 activity 的视图树中
	 */
	public static boolean isInActivity(Activity activity, View view) {
		if (activity != null && view != null) {
			View activityRoot = null;
			if (activity.getWindow() != null && activity.getWindow().getDecorView() != null) {
				activityRoot = activity.getWindow().getDecorView();
			}
			View current = view;
			// A null decor view never matches, so the walk then ends with false at the top of the
			// tree.
			while (true) {
				if (activityRoot == current) {
					return true;
				}
				if (current.getParent() != null && current.getParent() instanceof View) {
					current = (View) current.getParent();
				} else {
					return false;
				}
			}
		}
		return false;
	}

}
