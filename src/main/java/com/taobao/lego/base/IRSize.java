/*
 * Holds a mutable width and height of any Number type, with value equality and hashing over both
 * fields.
 */
package com.taobao.lego.base;

import android.annotation.SuppressLint;

import java.util.Objects;

public final class IRSize<T extends Number> {
	public T width;

	public T height;

	public IRSize(T width, T height) {
		super();
		this.width = width;
		this.height = height;
	}

	public float aspectRatio() {
		// Divides as floats, so 1920 by 1080 gives about 1.78; a zero height yields infinity or
		// NaN instead of throwing.
		return width.floatValue() / height.floatValue();
	}

	@Override
	public String toString() {
		return width + "x" + height;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		} else if (o != null && getClass() == o.getClass()) {
			IRSize<?> size = (IRSize<?>) o;
			// Fields are compared with Number.equals, so a size holding Integer 1 and one holding
			// Float 1.0 are not equal.
			return width.equals(size.width) && height.equals(size.height);
		} else {
			return false;
		}
	}

	@SuppressLint("NewApi")
	@Override
	public int hashCode() {
		return Objects.hash(width, height);
	}
}
