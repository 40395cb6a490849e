package com.taobao.retrovk.opengl;

/**
 * The OpenGL ES version of a context created for reading it (EGLContextManager.createRetroContext),
 * as GlReporter serialises it; SessionBootstrap reports it through GlReporter.reportGlVersion.
 */
public class GlInfo extends GlVersion {
}
