/*
 * Draws a plain texture into this view, fitted by an ImageView scale type. calcImageTransform
 * reads the texture's size and the view size. It then either leaves full-view drawing on or sets a
 * destination rectangle plus a texture-coordinate matrix, and onDraw picks the canvas call that
 * matches. The fit is recomputed on a changed layout, and from setTexture when the texture's ratio
 * differs from the one last applied.
 */
package com.taobao.lego.virtualview.view;

import android.opengl.GLES20;
import android.opengl.Matrix;
import android.widget.ImageView;

import com.taobao.lego.base.canvas.Canvas2;
import com.taobao.lego.base.texture.Texture;

public class IRTextureView extends IRView {

	private Texture mTexture;
	
	private boolean mUseTransfMatrix = false;
	private int mDX;
	private int mDY;
	private int mWidth;
	private int mHeight;
	private final float[] transform = new float[16];
	private ImageView.ScaleType mScaleType = ImageView.ScaleType.FIT_XY;
	/**
	 * Ratio used by the last calcImageTransform; -1 means none, so the next setTexture always
	 * recomputes.
	 */
	private float mApplyAspectRatio = -1;
	
	public IRTextureView() {
		
	}
	
	public IRTextureView(Texture texture) {
		mTexture = texture;
	}

	/**
	 * Swapping in a texture of the same ratio keeps the current rectangle and matrix.
	 */
	public void setTexture(Texture texture) {
		mTexture = texture;
		if (this.mApplyAspectRatio != mTexture.size.ratio()) {
			calcImageTransform();
		}
	}
	
	public final void setScaleType(ImageView.ScaleType type) {
		mScaleType = type;
		// Forces the next setTexture to recompute with the new scale type.
		mApplyAspectRatio = -1;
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
		if (mTexture == null) {
			// Without a texture this only sets a transparent clear color and draws nothing.
			GLES20.glClearColor(0, 0, 0, 0);
			return;
		}
		
		if (mUseTransfMatrix) {
			canvas.drawTransformedTexture(mDX, mDY, mWidth, mHeight, transform,
					getFlipType(), mTexture);
		} else {
			// FIT_XY covers the whole view, ignoring the stored rectangle.
			canvas.drawTexture(0f, 0f, v_size.width, v_size.height, getFlipType(), mTexture);
		}
	}
	
	private void calcImageTransform() {
		
		float vRatio = this.mApplyAspectRatio = mTexture.size.ratio();
		
		switch (mScaleType) {
			case FIT_XY:
				mUseTransfMatrix = false;
				mDX = mDY = 0;
				mWidth = v_size.width;
				mHeight = v_size.height;
				break;
			case CENTER_INSIDE:
				// Uses the matrix path with an identity matrix only to draw into the letterboxed
				// rectangle instead of the full view.
				mUseTransfMatrix = true;
				float ratio = v_size.ratio();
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
				Matrix.setIdentityM(transform, 0);
				break;
			case CENTER_CROP:
				// crop by scaling and shifting the texture coordinates
				mUseTransfMatrix = true;
				mDX = mDY = 0;
				mWidth = v_size.width;
				mHeight = v_size.height;
				ratio = v_size.ratio();
				float pr, tx;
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
	
}
