/*
 * Carries one frame's timing, byte offset, flags, dimensions and optional transform matrix as
 * public mutable fields, with value equality over every field, where the matrix is compared
 * element by element.
 */
package com.taobao.taopai.media;

import java.util.Arrays;
import java.util.Objects;

public final class FrameInfo {
	public String name;
	public long timeUs;
	public long durationUs;
	public long offset;
	public int flags = 0;
	public int width;
	public int height;
	public float[] matrix;

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof FrameInfo)) {
			return false;
		}
		FrameInfo other = (FrameInfo) o;
		// Name and matrix may both be null: two null names are equal, and Arrays.equals treats two
		// null matrices as equal.
		return Objects.equals(this.name, other.name)
				&& this.timeUs == other.timeUs
				&& this.durationUs == other.durationUs
				&& this.offset == other.offset
				&& this.flags == other.flags
				&& this.width == other.width
				&& this.height == other.height
				&& Arrays.equals(this.matrix, other.matrix);
	}
}
