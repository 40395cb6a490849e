package com.taobao.gpuviewx;

import com.taobao.gpuviewx.base.gl.program.GLProgram;

/**
 * Forgets the GL state kept across contexts (the program in use), so a new or destroyed context
 * doesn't reuse an object of an old one.
 */
public class GPUViewCleaner {

    public static void clean() {
        GLProgram.clean();
    }
}
