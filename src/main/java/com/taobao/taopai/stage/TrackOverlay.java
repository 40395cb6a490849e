/*
 * Canvas texture element that draws an animated document drawable built from a track. Setting a
 * track marks the element dirty. Advancing progress marks it dirty again only when a track is set
 * and the drawable has animators.
 */
package com.taobao.taopai.stage;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.support.annotation.Nullable;

import com.taobao.tixel.android.graphics.FontResolver;
import com.taobao.tixel.android.render.AnimatedDocumentDrawable;
import com.taobao.tixel.dom.nle.Track;

/**
 * Draws a track's document onto a canvas texture.
 */
public class TrackOverlay extends CanvasTextureElement {

	private final AnimatedDocumentDrawable drawable;

	@Nullable
	private int[] bounds;

	private Track track;

	public TrackOverlay() {
		super(new Handler());
		this.drawable = new AnimatedDocumentDrawable();
	}

	public void setGraphic(FontResolver document) {
		this.drawable.setFontProvider(document);
	}

	public void setTrack(Track track) {
		this.track = track;
		drawable.setDocument(track);

		markDirty();
	}

	public Track nullValue() {
		return track;
	}

	@Override
	protected void onAdvance(float progress) {
		if (null == track) {
			return;
		}
		if (drawable.hasAnimators()) {
			drawable.setProgress(progress);
			markDirty();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = canvas.getWidth();
		int height = canvas.getHeight();
		drawable.setBounds(0, 0, width, height);

		if (null != bounds) {
			canvas.save();
			int contentWidth = bounds[2];
			int contentHeight = bounds[3];
			// fit the content size into the canvas, centered
			float scaleFactor = Math.min(1.f * width / contentWidth, 1.f * height / contentHeight);
			// For example, a 1080x1920 canvas with 720x720 content gives scale min(1.5, 2.667) =
			// 1.5, so the content fills 1080x1080 and is shifted down by (1920 - 1080) / 2 = 420.
			canvas.translate((width - contentWidth * scaleFactor) / 2.0f, (height - contentHeight * scaleFactor) / 2.0f);
			canvas.scale(scaleFactor, scaleFactor);
		}
		// The canvas is cleared to transparent before each draw, so earlier drawing does not show
		// through.
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		drawable.draw(canvas);
		if (null != bounds) {
			canvas.restore();
		}
	}
}
