/*
 * Abstract host that stage outputs talk to. In this package, FrameSynchronizer uses isActive,
 * getCurrentTime, attachContent and renderFrame. PreviewOutput and SurfaceOutput hand render
 * targets to setOutputSurface, and SurfaceOutput passes null with zero size when it releases.
 * PreviewOutput attaches parameters on start and null on stop, and getGlContext supplies the
 * thread that posted work runs on.
 */
package com.taobao.taopai.stage;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.taopai.mediafw.GlRenderable;
import com.taobao.taopai.mediafw.Observer;
import com.taobao.taopai.opengl.GLThreadProxy;
import com.taobao.taopai.opengl.RenderOutput;
import com.taobao.taopai.tracking.ErrorReporter;
import com.taobao.tixel.api.session.cache.ImageCache;

public abstract class StageHost {

	public abstract GLThreadProxy getGlContext();

	@NonNull
	public abstract ImageCache getPipeline();

	/**
	 * Returns the context.
	 */
	public abstract Context getContext();

	/**
	 * Returns the error reporter.
	 */
	public abstract ErrorReporter getErrorReporter();

	public abstract boolean isActive();

	public abstract long getCurrentTime();

	public abstract void attachObserver(Observer listener);

	public abstract void attachSource(GlRenderable drawer);

	public abstract void setOutputSurface(@Nullable RenderOutput surface, int width, int height);

	public abstract void setOutputSurfaceRect(@Nullable RenderOutput surface, int x, int y, int width);

	public abstract void resize(int width, int height);

	public abstract void attachParams(ParamBuffer params);

	public abstract void attachContent(ContentSlot slot);

	public abstract boolean applyTransform(Keyframe2 transform);

	public abstract void renderFrame();

}
