/*
 * Holds the data for one sticker sprite, filled in by StickerAnimationLoader. The offsets array
 * keeps four (x, y) pairs, one for each aspect mode 0 to 3, at indexes 2*mode and 2*mode+1.
 */
package com.taobao.taopai.stage.content;

import android.animation.ValueAnimator;

public class StickerSprite {
	public int bufferOffset;
	public ValueAnimator animator;
	public int aspectModeMask;
	public float scale = 1.0f;
	public int width;
	public int height;
	public float duration;
	public int action;

	public final float[] offsets = new float[8];

	public float getOffsetX(int mode) {
		return offsets[2 * mode + 0];
	}

	public float getOffsetY(int mode) {
		return offsets[2 * mode + 1];
	}

	public void setOffset(int mode, float x, float y) {
		offsets[2 * mode + 0] = x;
		offsets[2 * mode + 1] = y;
	}

	public boolean hasAction() {
		return action >= 0;
	}

	/**
	 * The duration is in seconds, and the fraction of a millisecond is truncated.
	 */
	public long getDurationMillis() {
		return (long)(duration * 1000);
	}
}
