/*
 * A TextView that, after startRipple, draws a circle growing from its centre in the ripple colour
 * over rippleDuration milliseconds, then takes that colour as its background. onDraw drives the
 * animation by posting an invalidate through a Handler every few milliseconds. The flags canRipple
 * and isRippling together decide what onDraw paints, and the text is not drawn while either flag
 * is set. Pending callbacks are removed on detach.
 */
package com.taobao.qui.cell;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

import com.taobao.qui.R;

public class CeRippleTextView extends TextView {
	private boolean canRipple = false;
	private boolean isRippling = false;
	private int rippleDuration = 200;
	/**
	 * Zero means no colour, and setRippleColor treats 0 as turning the ripple off.
	 */
	private int rippleColor = 0;
	private Paint paint;
	private long rippleStartTime = 0;
	private long currentRippleTime = 0;
	private float radiusMax = 0;
	private float x = -1;
	private float y = -1;
	private Runnable refreshTask = new Runnable() {
		@Override
		public void run() {
			invalidate();
		}
	};
	/**
	 * Milliseconds between refreshes, which allows at most about 200 frames per second.
	 */
	private static final int RATE_TIME = 5;

	private Runnable delayStartTask = new Runnable() {
		@Override
		public void run() {
			startRipple();
		}
	};

	private Handler canvasHandler = new Handler();

	public CeRippleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CeRippleTextView);
		rippleDuration = ta.getInteger(R.styleable.CeRippleTextView_ripple_duration, 200);
		// canRipple becomes true whenever the colour attribute is present, even if its value is 0.
		if (ta.hasValue(R.styleable.CeRippleTextView_ripple_background_color)) {
			rippleColor = ta.getColor(R.styleable.CeRippleTextView_ripple_background_color, 0);
			canRipple = true;
		}
		ta.recycle();
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(rippleColor);
	}

	public void setRippleColor(int rippleColor) {
		this.rippleColor = rippleColor;
		paint.setColor(rippleColor);
		canRipple = (rippleColor != 0);
	}

	public void startRipple() {
		if (!isEnabled() || !canRipple || isRippling) {
			return;
		}

		// Integer division comes before the widening to float, so a view 101 px wide gives x = 50.
		x = getMeasuredWidth() / 2;
		y = getMeasuredHeight() / 2;
		// x of 1 or less means the view has no size yet, as before the first layout, so the start
		// is tried again 1 ms later. radiusMax reaches past the corners: for a 200x100 view it is
		// sqrt(100²+50²)+10 ≈ 121.8.
		if (x > 1) {
			radiusMax = (float) Math.sqrt(x * x + y * y) + 10;
			isRippling = true;
			invalidate();
		} else {
			canvasHandler.postDelayed(delayStartTask, 1);
		}
	}

	@Override
	public void setVisibility(int visibility) {
		if (visibility == GONE) {
			setBackgroundColor(Color.TRANSPARENT);
			// GONE drops the adopted background and re-arms the ripple if a colour is set, so the
			// next startRipple animates again.
			canRipple = (rippleColor != 0);
		}
		super.setVisibility(visibility);
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (isRippling) {

			if (rippleStartTime == 0) {
				// The clock starts at the first frame drawn after startRipple, not at the call
				// itself.
				rippleStartTime = System.currentTimeMillis() ;
			}

			currentRippleTime = System.currentTimeMillis() - rippleStartTime;

			// Completion takes two frames. The first frame adopts the colour as the background and
			// clears canRipple. The invalidate caused by setBackgroundColor then brings a second
			// frame, which resets the state and draws the text.
			if (currentRippleTime >= rippleDuration) {
				if (!canRipple) {
					rippleStartTime = 0;
					currentRippleTime = 0;
					isRippling = false;
					super.onDraw(canvas);
					return;
				} else {
					setBackgroundColor(rippleColor);
					canRipple = false;
				}

			} else {
				canvasHandler.postDelayed(refreshTask, RATE_TIME);
			}

			// The radius grows linearly: at 100 ms of 200 with radiusMax 121.8 it is 60.9. On the
			// last frame the fraction can exceed 1.
			float radius = radiusMax * ((float) currentRippleTime / rippleDuration);
			canvas.drawCircle(x, y, radius, paint);

		} else if (!canRipple) {

			super.onDraw(canvas);
		}

	}

	@Override
	protected void onDetachedFromWindow() {
		canvasHandler.removeCallbacksAndMessages(null);
		super.onDetachedFromWindow();
	}
}
