/*
 * Picks a picture size from the candidate width/height pairs by matching a fixed target size. For
 * orientation 90 or 270 the target is swapped, so a 1280x720 target needs candidates at least 720
 * wide and 1280 high. It returns the smallest-area candidate covering both dimensions, or else the
 * largest-area candidate. The fallback argument is ignored.
 */
package com.taobao.tixel.api.android.camera;

@Deprecated
public class DefaultPictureStrategy extends PictureStrategy {
	private final int width;
	private final int height;

	public DefaultPictureStrategy(int width, int height) {
		this.width = width;
		this.height = height;
	}

	@Override
	public int[] getPictureSize(final int[][] sizes, final int[] fallback, final int orientation) {
		int width;
		int height;
		if (90 == orientation || 270 == orientation) {
			width = this.height;
			height = this.width;
		} else {
			width = this.width;
			height = this.height;
		}
		int[] size = findSmallestLargerThan(sizes, width, height);
		if (null != size) {
			return size;
		}
		return findLargest(sizes);
	}

	private int[] findSmallestLargerThan(final int[][] sizes, final int width, final int height) {
		int[] smallest = null;
		for (final int[] item : sizes) {
			if (item[0] >= width && item[1] >= height) {
				// The strict greater-than keeps the first of two candidates with equal area.
				if (null == smallest || (smallest[0] * smallest[1]) > (item[0] * item[1])) {
					smallest = item;
				}
			}
		}
		return smallest;
	}

	/**
	 * Returns null when sizes is empty, since nothing beats the starting area of 0.
	 */
	private int[] findLargest(final int[][] sizes) {
		int[] result = null;
		int largest = 0;
		for (final int[] size : sizes) {
			int area = size[0] * size[1];
			if (largest < area) {
				largest = area;
				result = size;
			}
		}
		return result;
	}
}
