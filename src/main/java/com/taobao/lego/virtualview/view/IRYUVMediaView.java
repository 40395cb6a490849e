/*
 * Draws YUV frame planes through a YuvProgram shader, fitted by an ImageView scale type.
 * updateData stores the planes, strides and frame size in a reused YuvData. updateSize stores the
 * media size and, once the view has a size, runs calcImageTransform (its only caller here) to pick
 * a destination rectangle and texture-coordinate matrix. onDraw brings the program up over several
 * frames, then draws the stored data through the matrix into that rectangle or full-view; the
 * program is bound when the view attaches to a surface.
 */
package com.taobao.lego.virtualview.view;

import android.opengl.Matrix;
import android.widget.ImageView;

import com.taobao.lego.base.DimensionPair;
import com.taobao.lego.base.canvas.Canvas2;
import com.taobao.lego.base.shader.ShaderProgram;
import com.taobao.lego.shader.YuvProgram;

import java.nio.ByteBuffer;

public class IRYUVMediaView extends IRView {

	private boolean mUseTransfMatrix = false;
	private final float[] transform = new float[16];
	private int mDX;
	private int mDY;
	private int mWidth;
	private int mHeight;
	private ImageView.ScaleType mScaleType = ImageView.ScaleType.FIT_XY;
	private final DimensionPair<Integer> mMediaSize = new DimensionPair<Integer>(0, 0);
	/**
	 * One YuvData is reused; each updateData overwrites its planes, strides and size.
	 */
	private YuvProgram.YuvData yuvData = new YuvProgram.YuvData();
	
	public IRYUVMediaView() {
	}

	public final void setScaleType(ImageView.ScaleType type) {
		mScaleType = type;
	}

	/**
	 * Recomputes the fit on every call once the view has a nonzero size, so a size stored before
	 * that still applies.
	 */
	public void updateSize(int w, int h) {
		if (this.mMediaSize.width != w || this.mMediaSize.height != h) {
			this.mMediaSize.width = w;
			this.mMediaSize.height = h;
		}
		if (v_size.width != 0 && v_size.height != 0) {
			calcImageTransform();
		}
	}

	public void updateData(ByteBuffer[] yuv, int[] strides, int w, int h) {
		yuvData.setPlanes(yuv);
		yuvData.setStrides(strides);
		yuvData.setWidth(w);
		yuvData.setHeight(h);
	}
	
	@Override
	protected void onDraw(Canvas2 canvas, String clz, long step, boolean auto) {
		// A null result draws nothing this frame.
		ShaderProgram s = obtainProgram(YuvProgram.class.getName());
		if (s != null) {
			if (!s.isAllocated()) {
				// Each setup step returns right after it runs, so drawing starts on a later frame
				// once the program and its source are allocated.
				s.init();
				return;
			}
			
			YuvProgram prog = (YuvProgram) s.getSource();
			
			if (!prog.isAllocated()) {
				prog.init();
				return;
			}
			
			if (prog.getHandle() == null) {
				// With no handle, the program is dropped and a fresh YuvProgram is bound; it goes
				// through the setup steps on the following frames.
				removeProgram(YuvProgram.class.getName());
				bindDescribe(new YuvProgram());
				return;
			}
			
			// CENTER_CROP and CENTER_INSIDE set the matrix path here; FIT_XY draws full-size
			// through the else branch.
			if (mUseTransfMatrix) {
				// The frame is sized to the fitted rectangle, not the whole view.
				prog.setYuvData(yuvData, mWidth, mHeight);
				canvas.drawWithProgram(s, mDX, mDY, mWidth, mHeight, 
						transform, getFlipType(), null);
			}
			else {
				prog.setYuvData(yuvData, v_size.width, v_size.height);
				canvas.drawRect(s, 0f, 0f, v_size.width, v_size.height, 
						getFlipType(), null);
			}
		}
	}

	@Override
	protected void onAttachedToSurface() {
		super.onAttachedToSurface();
		bindDescribe(new YuvProgram());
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
				mUseTransfMatrix = true;
				// CENTER_INSIDE keeps an identity matrix and letterboxes through its rectangle: a
				// 100x200 view with 100x100 media gives a 100x100 rectangle at mDY 50.
				Matrix.setIdentityM(transform, 0);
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
					// Example: a 100x200 view with 100x100 media. Filling the height makes the
					// media 200 wide; tx = (200-100)/2/200 = 0.25 and pr = 0.5, so the middle half
					// is sampled horizontally.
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
