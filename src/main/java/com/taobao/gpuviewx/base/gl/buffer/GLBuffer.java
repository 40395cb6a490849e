/*
 * Creates a GL buffer object on attach by binding it to the descriptor's target and uploading the
 * descriptor's data once as GL_STATIC_DRAW content, and deletes it on detach.
 */
package com.taobao.gpuviewx.base.gl.buffer;

import android.opengl.GLES20;

import com.taobao.gpuviewx.base.gl.GLObject;

//
//  Wraps an OpenGL ES buffer object
//
public class GLBuffer extends GLObject {
    private final IGLBufferDescriptor mDescriptor;

    public GLBuffer(IGLBufferDescriptor descriptor) {
        super();
        mDescriptor = descriptor;
    }

    @Override
    protected boolean onAttach() {
        // 1. Generate one buffer ID
        GLES20.glGenBuffers(1, mName, 0);

        int target = getBufferTarget();
        try {
            // 2. Bind
            GLES20.glBindBuffer(target, mName[0]);
            // 3. Upload data
            GLES20.glBufferData(mDescriptor.getTargetType(), mDescriptor.getSize(), mDescriptor.getData(), GLES20.GL_STATIC_DRAW);
        } finally {
            // Unbinding in the finally block leaves the target with no buffer bound afterwards,
            // even if the upload throws.
            GLES20.glBindBuffer(target, 0);
        }
        return true;
    }

    @Override
    protected void onDetach() {
        GLES20.glDeleteBuffers(1, mName, 0);
    }

    protected final int getBufferTarget() {
        return mDescriptor.getTargetType();
    }
}
