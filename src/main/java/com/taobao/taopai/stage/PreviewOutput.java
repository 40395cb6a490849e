/*
 * Stage output that renders into an Android Surface. setSurface, setParams and setScale check that
 * they are called on the GL context's handler thread. The surface and size stored by setSurface
 * are only used when the output starts, which attaches the texture parameters and creates a render
 * target that is passed to the stage. Stopping detaches the parameters and closes that target.
 * Releasing notifies the optional callback.
 */
package com.taobao.taopai.stage;

import android.view.Surface;

import com.taobao.taopai.opengl.GLThreadProxy;
import com.taobao.taopai.opengl.RenderOutput;
import com.taobao.taopai.util2.ThreadUtils;
import com.taobao.tixel.api.function.ValueConsumer;

public class PreviewOutput extends StageOutput {

	private final ParamSource paramSource = new ParamSource();

	private final StageHost stage;

	private final GLThreadProxy glContext;

	private int width;

	private RenderOutput glSurface;

	private int height;

	private Surface surface;

	private final Keyframe2 transform = new Keyframe2();

	private ValueConsumer<PreviewOutput> callback;

	public PreviewOutput(StageHost stage) {
		this.stage = stage;
		this.glContext = stage.getGlContext();
	}

	@Override
	protected void onStart() {
		this.stage.attachParams(this.paramSource);

		glSurface = this.glContext.getCapabilities().createRenderTarget(this.surface);
		this.stage.setOutputSurface(glSurface, this.width, this.height);
	}

	@Override
	protected void onStop() {
		this.stage.attachParams(null);

		this.glSurface.close();
	}

	public void setSurface(Surface surface, int width, int height) {
		ThreadUtils.ensureThread(this.glContext.getHandler());

		this.surface = surface;
		this.width = width;
		this.height = height;
	}

	public void setParams(int textureTarget, int textureId, float[] textureMatrix) {
		ThreadUtils.ensureThread(this.glContext.getHandler());

		this.paramSource.setParams(textureTarget, textureId, textureMatrix);
	}

	public void setScale(float scale) {
		ThreadUtils.ensureThread(this.glContext.getHandler());

		// The same Keyframe2 is reused on every call; only its level changes before it is applied
		// to the stage immediately.
		this.transform.level = scale;
		this.stage.applyTransform(this.transform);
	}

	public void setCallback(ValueConsumer<PreviewOutput> callback) {
		this.callback = callback;
	}

	@Override
	protected void onRelease() {
		if (null != this.callback) {
			this.callback.accept(this);
		}
	}
}
