/*
 * Draws an external texture into this view's rectangle, fitted by an ImageView scale type. The
 * media size and a base texture-coordinate matrix come in through the constructor. On a changed
 * layout with a texture present, calcImageTransform turns the view size, media size and scale type
 * into a destination rectangle and, for CENTER_CROP, a crop matrix. onDraw then passes that
 * rectangle to the canvas, with the base matrix multiplied by the crop matrix when one is in use.
 */
package com.taobao.lego.virtualview.view;

import android.graphics.SurfaceTexture;
import android.opengl.Matrix;
import android.widget.ImageView;

import com.taobao.lego.base.DimensionPair;
import com.taobao.lego.base.canvas.Canvas2;
import com.taobao.lego.base.texture.ExternalTexture;

public class IRTexturMediaView extends IRView {

	private ExternalTexture mTexture;
	
	private boolean mUseTransfMatrix = false;
	private int mDX;
	private int mDY;
	private int mWidth;
	private int mHeight;
	private float[] transform = new float[16];
	private float[] s_transform = new float[16];
	private ImageView.ScaleType mScaleType = ImageView.ScaleType.FIT_XY;
	private final DimensionPair<Integer> mMediaSize = new DimensionPair<Integer>(0, 0);
	
	
	/**
	 * transform starts as identity, so it changes nothing until CENTER_CROP fills it; st becomes
	 * the base matrix used on every draw.
	 */
	public IRTexturMediaView(ExternalTexture texture, float[] st, int w, int h) {
		Matrix.setIdentityM(transform, 0);
		mTexture = texture;
		s_transform = st;
		this.mMediaSize.width = w;
		this.mMediaSize.height = h;
	}

	/**
	 * Only stored; the fit is recomputed on the next layout that reports a change.
	 */
	public final void setScaleType(ImageView.ScaleType type) {
		mScaleType = type;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (changed) {
			if (mTexture != null) {
				calcImageTransform();
			}
		}
	}

	@Override
	protected void onDraw(Canvas2 canvas, String clz, long step, boolean auto) {
		super.onDraw(canvas, clz, step, auto);
		float[] transf = new float[16];
		if (mUseTransfMatrix) {
			// The crop matrix is the right-hand factor, so it maps coordinates before s_transform
			// does.
			Matrix.multiplyMM(transf, 0, s_transform, 0, transform, 0);
		} else {
			transf = s_transform;
		}
		
		try {
			canvas.drawTexture(mDX, mDY, mWidth, mHeight, transf,
					getFlipType(), mTexture);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onAttachedToSurface() {
		super.onAttachedToSurface();
	}

	@Override
	protected void onDetachedFromSurface() {
		super.onDetachedFromSurface();
	}

	private void calcImageTransform() {
		
		float vRatio = mMediaSize.ratio();
		switch (mScaleType) {
			case FIT_XY:
				mUseTransfMatrix = false;
				mDX = mDY = 0;
				mWidth = v_size.width;
				mHeight = v_size.height;
				break;
			case CENTER_INSIDE:
				mUseTransfMatrix = false;
				float ratio = v_size.ratio();
				// Taking ratio() as width over height, which this arithmetic assumes: a 200x100
				// view (2) showing 100x100 media (1) takes this branch, giving a 100x100 rectangle
				// at mDX 50, mDY 0.
				if (ratio > vRatio) {
					mWidth = (int) (vRatio * v_size.height);
					mHeight = v_size.height;
					mDX = (v_size.width-mWidth)/2;
					mDY = 0;
				}
				else {
					mWidth = v_size.width;
					mHeight = (int) (v_size.width/vRatio);
					mDX = 0;
					mDY = (v_size.height-mHeight)/2;
				}
				break;
			case CENTER_CROP:
				// crop by scaling and shifting the texture coordinates
				mUseTransfMatrix = true;
				mDX = mDY = 0;
				mWidth = v_size.width;
				mHeight = v_size.height;
				ratio = v_size.ratio();
				float pr, tx;
				// Example: a 200x100 view with 100x100 media. Filling the width makes the media
				// 200 tall; tx = (200-100)/2/200 = 0.25 and pr = 100/200 = 0.5, so the vertical
				// coordinate maps to 0.5v + 0.25, sampling the middle half.
				if (ratio > vRatio) {
					pr = v_size.width/vRatio;
					tx = (pr-v_size.height)/2/pr;
					pr = v_size.height/pr;
					Matrix.setIdentityM(transform, 0);
					Matrix.translateM(transform, 0, 0, tx, 0);
					Matrix.scaleM(transform, 0, 1f, pr, 1);
				} 
				else {
					pr = v_size.height * vRatio;
					tx = (pr-v_size.width)/2/pr;
					pr = v_size.width/pr;
					Matrix.setIdentityM(transform, 0);
					Matrix.translateM(transform, 0, tx, 0, 0);
					Matrix.scaleM(transform, 0, pr, 1f, 1);
				}
				break;
		}
	}
	
	private SurfaceTexture.OnFrameAvailableListener onFrameAvailableListener = new SurfaceTexture.OnFrameAvailableListener() {
		@Override
		public void onFrameAvailable(SurfaceTexture surfaceTexture) {
			// Redraws whenever the surface texture reports a new frame.
			invalidate();
		}
	};
}
