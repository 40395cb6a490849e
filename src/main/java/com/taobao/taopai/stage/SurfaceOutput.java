/*
 * Stage output bound to an EGL surface, with all surface work posted to the GL context's thread.
 * setSurface always queues a release that gives the stage a null target, then, for a non-null
 * surface, an attach that creates a window target. A later size change is accepted only for the
 * attached surface. If the refreshed target's size differs, the target is closed and recreated.
 * After a match or a successful rebuild, the stage receives the target with the new size.
 */
package com.taobao.taopai.stage;

import android.opengl.EGLSurface;

import com.taobao.taopai.opengl.GLThreadProxy;
import com.taobao.taopai.opengl.GlContext;
import com.taobao.taopai.opengl.RenderOutput;
import com.taobao.tixel.log.TixelLog;

/**
 * Stage output to an EGL surface.
 */
public class SurfaceOutput extends StageOutput {

	private final StageHost stage;

	protected RenderOutput glSurface;

	private final GLThreadProxy glContext;

	private EGLSurface eglSurface;

	public SurfaceOutput(StageHost stage) {
		this.stage = stage;
		this.glContext = stage.getGlContext();
	}

	private void postRelease() {
		this.releaseSurface();
	}

	public void setSurface(EGLSurface surface) {
		// Posting the release before the attach keeps them in order on the GL thread, so the stage
		// drops the old target before a new one is created.
		this.glContext.post(this::postRelease);
		if (null != surface) {
			this.glContext.post(() -> this.postAttach(surface));
		}
	}

	private void postAttach(EGLSurface surface) {
		this.attachSurface(surface);
	}

	private void postResize(EGLSurface handle, int width, int height) {
		this.applySurfaceSize(handle, width, height);
	}

	public void setSurfaceSize(EGLSurface handle, int width, int height) {
		this.glContext.post(() -> this.postResize(handle, width, height));
	}

	private void applySurfaceSize(EGLSurface handle, int width, int height) {
		// This is an identity check: any handle other than the last one attached successfully is
		// ignored.
		if (handle != this.eglSurface) {
			TixelLog.warn("SurfaceOutput", "ignoring size change from an unknown SurfaceHolder");
			return;
		}

		RenderOutput renderTarget = this.glSurface;

		if (null == renderTarget) {
			TixelLog.warn("SurfaceOutput", "ignoring size change, no surface");
			return;
		}

		// The target's size is read after refresh, so the comparison uses its current dimensions.
		renderTarget.refresh();
		if (renderTarget.getWidth() != width || renderTarget.getHeight() != height) {
			TixelLog.warn("SurfaceOutput", "surface sizes do not match, recreating");
			renderTarget.close();
			this.glSurface = null;
			GlContext glPlatform = this.glContext.getCapabilities();
			try {
				this.glSurface = glPlatform.createWindowTarget(handle);
			} catch (Exception e) {
				TixelLog.errorWithThrowable("SurfaceOutput", "surface maybe invalid", e);
				// After this failure glSurface stays null, so nothing is handed to the stage until
				// another setSurface attaches a surface.
				this.stage.getErrorReporter().reportErrorCode(0, e);
				this.eglSurface = null;
				return;
			}
		}

		// This is reached both when the sizes already match and after a successful rebuild;
		// attachSurface alone never calls setOutputSurface.
		this.stage.setOutputSurface(this.glSurface, width, height);
	}

	private void attachSurface(EGLSurface surface) {
		GlContext glPlatform = this.glContext.getCapabilities();
		try {
			this.glSurface = glPlatform.createWindowTarget(surface);
		} catch (Exception e) {
			TixelLog.errorWithThrowable("SurfaceOutput", "surface maybe invalid", e);
			// set to null so ignore all following surfaceResize
			this.eglSurface = null;
			return;
		}
		this.eglSurface = surface;
	}

	private void releaseSurface() {
		this.stage.setOutputSurface(null, 0, 0);
		if (null != this.glSurface) {
			this.glSurface = null;
		}
	}
}
