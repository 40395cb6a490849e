/*
 * Keeps a color-palette element's path and weight on the Java side and forwards changes to its
 * native counterpart through nPtr. Each setter calls mutationGuard, then skips the native call
 * when the value is unchanged.
 */
package com.taobao.taopai.stage;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ObjectsCompat;

import com.taobao.tixel.content.image.ColorPaletteDescription;

public class ColorPaletteElement extends Element
{
	private String	colorPalettePath;
	private float	weight;

	public
	ColorPaletteElement() {
	}

	public void
	setColorPalettePath(@Nullable String path, @NonNull ColorPaletteDescription desc) {
		mutationGuard();
		// Null-aware comparison, so clearing an already null path is a no-op. desc is then ignored
		// even if it differs.
		if (ObjectsCompat.equals(this.colorPalettePath, path)) {
			return;
		}
		this.colorPalettePath = path;
		nSetColorPalettePath(nPtr, path, desc.gridWidth, desc.gridHeight, desc.levels, desc.origin);
	}

	public void
	setWeight(float value) {
		mutationGuard();
		// weight starts at 0, so setWeight(0) on a fresh element never reaches native code.
		if (this.weight == value) {
			return;
		}
		this.weight = value;
		nSetWeight(nPtr, value);
	}

	@Override
	long
	doInitialize() {
		// Creates the native element and returns its pointer.
		return nInitialize();
	}

	private native static long
	nInitialize();
	private native static void
	nSetColorPalettePath(long nptr, String path, int width, int height, int levels, int origin);
	private native static void
	nSetWeight(long nptr, float value);
}
