/*
 * Draws textures and simple shapes into a frame buffer through named shader programs, keeping a
 * transformation stack, a blend-function stack and a render-target stack. Programs are registered
 * at construction, attached to GL when the environment becomes ready, and rebuilt when it is
 * destroyed, all through the observer that setContext registers. Each draw composes the current
 * transformation with the target rectangle, converts it from top-left pixel coordinates to GL clip
 * space and hands the resulting 4x4 matrix to the program's describe. Transformation objects are
 * pooled, so callers have to pair each push with its pop.
 */
package com.taobao.lego.base.canvas;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.opengl.GLES20;
import android.view.animation.Transformation;

import com.taobao.gpuviewx.internal.BlendFunc;
import com.taobao.lego.base.IRSize;
import com.taobao.lego.base.context.IEglStateObserver;
import com.taobao.lego.base.context.IREGLContext;
import com.taobao.lego.base.framebuffer.IRFrameBuffer;
import com.taobao.lego.base.program.IRProgram;
import com.taobao.lego.base.texture.IREmptyTexture;
import com.taobao.lego.base.texture.IRTexture;
import com.taobao.lego.shader.IFrameShaderDescribe;
import com.taobao.lego.shader.IShaderDescribe;
import com.taobao.lego.shader.OesTextureShaderDescrible;
import com.taobao.lego.shader.TextrueShaderDescrible;
import com.taobao.lego.shader.canvas.CanvasCircleShaderDescrible;
import com.taobao.lego.shader.canvas.CanvasShapeShaderDescrible;
import com.taobao.lego.shader.effect.GreenScreenShaderDescrible;
import com.taobao.lego.shader.shape.RectangleShaderDescrible;

import java.util.HashMap;
import java.util.Stack;

public class IRCanvas {
	/**
	 * Program registry keyed by name; its accessors synchronize on the map itself.
	 */
	private final HashMap<String, IRProgram> mPrograms;
	private final IRFrameBuffer mFrameBuffer;
	private IREGLContext mContext;
	private BlendFunc mCurrentBlendFunc = BlendFunc.NORMAL;

	/**
	 * Spare Transformation objects that obtainTransformation reuses instead of allocating one for
	 * each draw.
	 */
	private final Stack<Transformation> mFreeTransform = new Stack<>();
	/**
	 * Saved transformations: pushTransform and pushRenderTargetTexture push here, and popTransform
	 * and popRenderTargetTexture pop.
	 */
	private final Stack<Transformation> mTransformStack = new Stack<>();
	/**
	 * Earlier blend functions, restored last-in first-out by restoreBlendFunc.
	 */
	private final Stack<BlendFunc> mBlendFuncStack = new Stack<>();

	/**
	 * Identity texture transform, set in the constructor and used by draw calls that pass no
	 * transform of their own.
	 */
	private final float[] mTextureTransformValues = new float[16];
	private final Matrix mTempMatrix = new Matrix();
	/**
	 * Scratch column-major 4x4 matrix that getTransformMatrixValues refills for every draw.
	 */
	private final float[] vertexTrans = new float[16];

	public final IRSize<Integer> size = new IRSize<Integer>(0, 0);
	private Transformation mTransformation;
	/**
	 * On ready, attaches every registered program and the frame buffer. On destroy, posts them for
	 * detach and registers new program objects, which the next ready event attaches.
	 */
	private IEglStateObserver mEglStateObserver = new IEglStateObserver() {
		@Override
		public void onEglSurfaceBind(IRSize<Integer> size) {
		}

		@Override
		public void onEglEnvReady(IREGLContext context) {
			synchronized (mPrograms) {
				for (String item : mPrograms.keySet()) {
					mContext.attachToGL(mPrograms.get(item));
				}
			}
			mContext.attachToGL(mFrameBuffer);
		}

		@Override
		public void onEglEnvDestroy(IREGLContext context) {
			synchronized (mPrograms) {
				for (String item : mPrograms.keySet()) {
					mContext.postDetachFromGL(mPrograms.get(item));
				}
				// Refilled only with the default, shape and canvas programs, so programs added by
				// other putProgram calls are not restored after the environment is destroyed.
				mPrograms.clear();
				initDefaultProgram();
				initShapeProgram();
				initCanvasProgram();
			}
			// The frame buffer is posted for detach but kept, so the next ready event attaches the
			// same object again.
			mContext.postDetachFromGL(mFrameBuffer);
		}

		@Override
		public void onEglSurfaceUnBind(IREGLContext context) {
		}
	};

	public IRCanvas() {
		this.mPrograms = new HashMap<>();
		// The pool is still empty here, so this is a new Transformation, which starts as identity
		// with full alpha.
		this.mTransformation = obtainTransformation();
		initDefaultProgram();
		initShapeProgram();
		initCanvasProgram();
		this.mFrameBuffer = new IRFrameBuffer();
		android.opengl.Matrix.setIdentityM(mTextureTransformValues, 0);
	}

	public void setContext(IREGLContext context) {
		this.mContext = context;
		// Registers the observer that attaches and rebuilds programs, so programs reach GL only
		// once a context has been set here; removeProgram also dereferences mContext.
		this.mContext.addEglStateObserver(mEglStateObserver);
	}

	private void initDefaultProgram() {
		OesTextureShaderDescrible describle = new OesTextureShaderDescrible();
		IRProgram<OesTextureShaderDescrible> program = new IRProgram<>(describle);
		putProgram(describle.getDescirbeName(), program);

		TextrueShaderDescrible describle2 = new TextrueShaderDescrible();
		IRProgram<TextrueShaderDescrible> extureProgram = new IRProgram<>(describle2);
		putProgram(describle2.getDescirbeName(), extureProgram);

		GreenScreenShaderDescrible describle3 = new GreenScreenShaderDescrible();
		IRProgram<GreenScreenShaderDescrible> screenProgram = new IRProgram<>(describle3);
		putProgram(describle3.getDescirbeName(), screenProgram);
	}

	private void initShapeProgram() {
		RectangleShaderDescrible describle = new RectangleShaderDescrible();
		IRProgram<RectangleShaderDescrible> recProgram = new IRProgram<>(describle);
		putProgram(describle.getDescirbeName(), recProgram);
	}

	private void initCanvasProgram() {
		CanvasShapeShaderDescrible describle = new CanvasShapeShaderDescrible();
		IRProgram<CanvasShapeShaderDescrible> program = new IRProgram<>(describle);
		putProgram(describle.getDescirbeName(), program);

		CanvasCircleShaderDescrible describle1 = new CanvasCircleShaderDescrible();
		IRProgram<CanvasCircleShaderDescrible> irProgram = new IRProgram<>(describle1);
		putProgram(describle1.getDescirbeName(), irProgram);
	}

	public final IRProgram<? extends IShaderDescribe> getProgram(String name) {
		IRProgram<? extends IShaderDescribe> p;
		synchronized (mPrograms) {
			// Yields null when nothing is registered under name;
			// drawTexturesWithProgramAndTransformMatrix then draws nothing.
			p = mPrograms.get(name);
		}
		return p;
	}

	public final void putProgram(String name, IRProgram program) {
		synchronized (mPrograms) {
			// Replaces any program already registered under name without detaching the old one.
			mPrograms.put(name, program);
		}
	}

	public final void removeProgram(String name) {
		synchronized (mPrograms) {
			// Posts the detach before dropping the map entry, so the GL side is released even
			// though the program is no longer reachable here.
			mContext.postDetachFromGL(mPrograms.get(name));
			mPrograms.remove(name);
		}
	}

	public void updateCanvasSize(IRSize<Integer> size) {
		// Copies the values into the existing final size object so holders of that reference see
		// the change, then passes the size to the frame buffer.
		this.size.width = size.width;
		this.size.height = size.height;
		mFrameBuffer.setCanvasSize(size);
	}

	public Transformation obtainTransformation() {
		Transformation ret;
		if (!mFreeTransform.isEmpty()) {
			ret = mFreeTransform.pop();
			// clear resets a reused object to identity with full alpha, so pooled objects carry no
			// earlier state.
			ret.clear();
		} else {
			ret = new Transformation();
		}
		return ret;
	}

	public final void freeTransformation(Transformation t) {
		mFreeTransform.push(t);
	}

    /*模式栈说明
     * 每次pushTransform都会把当前mTransformation压入mTransformStack，
     * 再取一个空闲的Transformation复制当前值，作为新的mTransformation。
     */

	public final Transformation pushTransform(){

		mTransformStack.push(mTransformation);
		Transformation nt = obtainTransformation();
		nt.set(mTransformation);
		mTransformation = nt;
		return mTransformation;
	}

	/**
	 * Copies the saved values back into the current object and returns the saved one to the pool,
	 * so the object pushTransform returned stays current and is reused.
	 */
	public final void popTransform() {
		Transformation ot = mTransformStack.pop();
		mTransformation.set(ot);
		freeTransformation(ot);
	}

	public final Transformation getTransformation() {
		return mTransformation;
	}

	public final void pushRenderTargetTexture(IREmptyTexture t) {
		pushRenderTargetTexture(t, true);
	}

	/**
	 * Redirects drawing to t. When applyTransform is true, it saves the current transformation and
	 * starts a new one that flips y about the texture height, ignoring the outer transformation.
	 * Example: with a height of 720, y 0 maps to 720 and y 720 maps to 0.
	 */
	public final void pushRenderTargetTexture(IREmptyTexture t, boolean applyTransform) {
		mFrameBuffer.pushRenderTargetTexture(t);
		if (applyTransform) {
			mTransformStack.push(mTransformation);
			mTransformation = obtainTransformation();
			Matrix m = mTransformation.getMatrix();
			m.preTranslate(0, t.size.height);
			m.preScale(1, -1);
		}
	}

	public final IRTexture popRenderTargetTexture() {
		return popRenderTargetTexture(true);
	}

	/**
	 * Pass the same applyTransform value as the matching push; otherwise the transformation stack
	 * and the render-target stack get out of step.
	 */
	public final IRTexture popRenderTargetTexture(boolean applyTransform) {
		if (applyTransform) {
			freeTransformation(mTransformation);
			mTransformation = mTransformStack.pop();
		}
		return mFrameBuffer.popRenderTargetTexture();
	}

	public final void resumeFrameBuffer() {
		// Resumes the frame buffer, then calls reset on every registered program.
		mFrameBuffer.resume();
		for (IRProgram<? extends IShaderDescribe> p : mPrograms.values()) {
			p.reset();
		}
	}

	public final void setBlendFunc(BlendFunc f) {
		// Saves the current function and applies the new one at once; restoreBlendFunc undoes one
		// call.
		mBlendFuncStack.push(mCurrentBlendFunc);
		mCurrentBlendFunc = f;
		mCurrentBlendFunc.apply();
	}

	public final void restoreBlendFunc() {
		mCurrentBlendFunc = mBlendFuncStack.pop();
		mCurrentBlendFunc.apply();
	}

	public final void drawTexture(float x, float y, float w, float h, IRTexture texture) {
		drawTexture(x, y, w, h, 0, texture);
	}

	public final void drawTexture(float x, float y, float w, float h, int flipType, IRTexture texture) {
		drawTexturesWithTransformMatrix(x, y, w, h, mTextureTransformValues, flipType, texture);
	}

	public final void drawTexture(float x, float y, float w, float h, float[] transformValues, int flipType, IRTexture texture) {
		drawTexturesWithTransformMatrix(x, y, w, h, transformValues, flipType, texture);
	}

	public final <T extends IFrameShaderDescribe> void drawTexturesWithProgram(IRProgram<T> program, float x, float y, float w, float h, int flipType, IRTexture... textures) {
		drawTexturesWithProgramAndTransformMatrix(program, x, y, w, h, mTextureTransformValues, flipType, textures);
	}

	public final void drawTexturesWithTransformMatrix(float x, float y, float w, float h, float[] transformValues, int flipType, IRTexture... textures) {
		IRProgram<? extends IShaderDescribe> program;
		// Chooses the program from the first texture's target: GL_TEXTURE_2D uses the plain
		// texture program and any other target uses the OES program, so textures needs at least
		// one element.
		if (textures[0].getTextureTarget() != GLES20.GL_TEXTURE_2D) {
			program = getProgram(OesTextureShaderDescrible.class.getName());
		} else {
			program = getProgram(TextrueShaderDescrible.class.getName());
		}
		drawTexturesWithProgramAndTransformMatrix(program, x, y, w, h, transformValues, flipType, textures);
	}

	public final <T extends IFrameShaderDescribe> void drawTexturesWithProgramAndTransformMatrix(IRProgram<T> program, float x, float y, float w, float h, float[] transformValues, int flipType, IRTexture... textures) {
		// A missing program skips the draw silently.
		if (program == null) {
			return;
		}
		T shaderDescribe = program.getProgramDescribe();
		program.use();
		// flipType: 1 水平翻转，2 垂直翻转，3 水平加垂直翻转
		if (flipType == 1) {
			Transformation flipt = obtainTransformation();
			flipt.getMatrix().setScale(-1.0F, 1.0F);
			flipt.getMatrix().postTranslate(w, 0.0F);
			pushTransform().compose(flipt);
			freeTransformation(flipt);
		} else if (flipType == 2) {
			Transformation flipt = obtainTransformation();
			flipt.getMatrix().setScale(1.0F, -1.0F);
			flipt.getMatrix().postTranslate(0.0F, h);
			pushTransform().compose(flipt);
			freeTransformation(flipt);
		} else if (flipType == 3) {
			Transformation flipt = obtainTransformation();
			flipt.getMatrix().setScale(-1.0F, -1.0F);
			flipt.getMatrix().postTranslate(w, h);
			pushTransform().compose(flipt);
			freeTransformation(flipt);
		}
		// Builds current transformation, then translate by (x, y), then scale by (w, h). Example
		// with an identity transformation and x 10, y 20, w 100, h 50: the point (1, 1) maps to
		// (110, 70).
		mTempMatrix.set(mTransformation.getMatrix());
		mTempMatrix.preTranslate(x, y);
		mTempMatrix.preScale(w, h);
		this.getTransformMatrixValues(mTempMatrix, vertexTrans);
		// The transformation's alpha is passed along, so alpha set through the transform stack
		// reaches the shader.
		shaderDescribe.draw(program, vertexTrans, transformValues, mTransformation.getAlpha(), textures);
		// Pops only when a flip pushed above, so any other flipType leaves the stack unchanged.
		if (flipType >= 1 && flipType <= 3) {
			popTransform();
		}
	}

	/**
	 *
	 * @param m 横坐标：左到右 纵坐标: 上到下
	 */
	private void getTransformMatrixValues(Matrix m, float values[]) {
		// Maps pixel space with a top-left origin to clip space by flipping y, scaling by 2 over
		// the buffer size, then shifting by (-1, 1). Example with a 1280x720 buffer: pixel (0, 0)
		// becomes (-1, 1) and (1280, 720) becomes (1, -1).
		IRSize<Integer> fboSize = mFrameBuffer.getSize();
		// 内部使用左下原点，外部使用左上原点
		m.postScale(1.0f, -1.0f);
		// 转换到 GL context的坐标系
		m.postScale(2.0f / fboSize.width, 2.0f / fboSize.height);
		m.postTranslate(-1.0f, 1.0f);

		// Repacks the row-major 3x3 from getValues into a column-major 4x4 in place. Scale and
		// skew go to slots 0, 1, 4 and 5, translation to 12 and 13, and the perspective terms to
		// 3, 7 and 15. The z slots 2, 6, 8 and 9 are zeroed and slot 10 is set to 1. The order of
		// assignments matters because each source slot is read before it is overwritten.
		m.getValues(values);
		values[15] = values[8];
		values[13] = values[5];
		values[5] = values[4];
		values[4] = values[1];
		values[12] = values[2]; // 最后一列
		values[1] = values[3];
		values[3] = values[6];
		values[9] = values[8] = values[6] = values[2] = 0.0f;
		values[10] = 1.f; // 第3行第3列
	}

	public void drawLine(float x0, float y0, float x1, float y1, int flipType, Paint paint) {
		CanvasShapeShaderDescrible de = (CanvasShapeShaderDescrible) getProgram(CanvasShapeShaderDescrible.class.getName()).getProgramDescribe();
		de.setPaint(paint);
		de.setStyle(CanvasShapeShaderDescrible.Style.Style_Line);
		// Draws with a null texture array and uses the end-point deltas as width and height, so a
		// line from (10, 10) to (0, 0) gets w and h of -10.
		drawTexturesWithProgram(getProgram(CanvasShapeShaderDescrible.class.getName()), x0, y0, x1 - x0, y1 - y0, flipType, null);
	}

	public void drawRect(float left, float top, float right, float bottom, int flipType, Paint paint) {
		CanvasShapeShaderDescrible shape = (CanvasShapeShaderDescrible) getProgram(CanvasShapeShaderDescrible.class.getName()).getProgramDescribe();
		shape.setPaint(paint);
		shape.setStyle(CanvasShapeShaderDescrible.Style.Style_Rect);
		// Width and height are right minus left and bottom minus top, so swapped edges give a
		// negative size.
		drawTexturesWithProgram(getProgram(CanvasShapeShaderDescrible.class.getName()), left, top, right - left, bottom - top, flipType, null);
	}

	public void drawCircle(float cX, float cY, float r, int flipType, Paint paint) {
		CanvasCircleShaderDescrible shape = (CanvasCircleShaderDescrible) getProgram(CanvasCircleShaderDescrible.class.getName()).getProgramDescribe();
		shape.setPaint(paint);
		// Line width is a fraction of the diameter: a fill uses 0.5, and a stroke width of 4 on
		// radius 20 gives 4 / 40 = 0.1; a radius of 0 makes that ratio infinite or NaN.
		if (paint.getStyle() == Paint.Style.FILL) {
			shape.setLineWidth(0.5f);
		} else {
			shape.setLineWidth(paint.getStrokeWidth() / (r * 2));
		}
		// Draws over the bounding square starting at (cX - r, cY - r) with side 2r.
		drawTexturesWithProgram(getProgram(CanvasCircleShaderDescrible.class.getName()), cX - r, cY - r, r * 2, r * 2, flipType, null);
	}
}
