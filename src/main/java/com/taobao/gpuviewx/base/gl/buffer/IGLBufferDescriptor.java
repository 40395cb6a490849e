package com.taobao.gpuviewx.base.gl.buffer;

import java.nio.Buffer;

/** The data of a GLBuffer: its target, size in bytes and contents, and its name in GLContext. */
public interface IGLBufferDescriptor {
    String getUniqueName();

    /** The buffer target, e.g. GL_ARRAY_BUFFER. */
    int getTargetType();

    /** Size in bytes. */
    int getSize();

    Buffer getData();
}
