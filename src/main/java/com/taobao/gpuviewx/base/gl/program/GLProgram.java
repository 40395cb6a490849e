/*
 * Builds a shader program on attach by compiling the descriptor's fragment and vertex sources,
 * linking them and reporting compile or link failures through Utils.illegal. A static
 * currentProgramId shared by every instance lets use() skip glUseProgram when the same program is
 * already active, and clean() clears that record. Uniform and attribute locations are looked up
 * lazily and remembered per name unless caching is disabled. A weakly held observer is told each
 * time use() runs.
 */
package com.taobao.gpuviewx.base.gl.program;

import android.opengl.GLES20;

import com.taobao.gpuviewx.Utils;
import com.taobao.gpuviewx.base.gl.GLObject;
import com.taobao.gpuviewx.base.operate.IObserver;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

//
//  Wraps an OpenGL ES shader program
//
public class GLProgram<T extends IGLProgramDescriptor> extends GLObject {
    private int mVertexShader;
    private int mFragmentShader;
    /**
     * Uniform and attribute lookups share this one map keyed only by name.
     */
    private Map<String, Integer> mLocationCache = new HashMap<>();
    private boolean disableLocCache;
    /**
     * Held weakly, so the program does not keep the observer alive; once it is collected, use()
     * simply skips the notification.
     */
    private WeakReference<IObserver<GLProgram>> mUseObserver;
    /**
     * Shared by all programs; Integer.MAX_VALUE forces the next use() to call glUseProgram.
     */
    private static int currentProgramId = Integer.MAX_VALUE;
    public final T descriptor;

    public GLProgram(T descriptor) {
        super();
        this.descriptor = descriptor;
    }

    public final void disableLocCache() {
        disableLocCache = true;
    }

    public final void setProgramUseObserver(IObserver<GLProgram> observer) {
        mUseObserver = new WeakReference<>(observer);
    }

    public final void use() {
        // The check trusts the static record, so a glUseProgram issued outside this class or a new
        // context has to be followed by clean(), or this call may be wrongly skipped.
        if (currentProgramId != mName[0]) {
            GLES20.glUseProgram(mName[0]);
            currentProgramId = mName[0];
        }
        // The observer is notified on every use(), including calls where the program was already
        // current.
        if (mUseObserver != null && mUseObserver.get() != null) {
            mUseObserver.get().observe(this);
        }
    }

    @Override
    protected final boolean onAttach() {
        int program;
        // Load fragment shader
        mFragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, descriptor.getFragmentShaderCode());
        // Load vertex shader
        mVertexShader = loadShader(GLES20.GL_VERTEX_SHADER, descriptor.getVertexShaderCode());
        // Create program
        mName[0] = GLES20.glCreateProgram();
        program = mName[0];
        // A zero name means glCreateProgram failed, which falls through to the report below.
        if (program != 0) {
            GLES20.glAttachShader(program, mVertexShader);
            GLES20.glAttachShader(program, mFragmentShader);
            GLES20.glLinkProgram(program);
            final int[] linkStatus = new int[1];
            GLES20.glGetProgramiv(mName[0], GLES20.GL_LINK_STATUS, linkStatus, 0);
            // The info log is fetched while the program still exists, then detach() releases it
            // before the failure is reported.
            if (linkStatus[0] != GLES20.GL_TRUE) {
                String msg = GLES20.glGetProgramInfoLog(program);
                detach();
                Utils.illegal(msg);
                return false;
            }
            return true;
        }
        Utils.illegal("Failed to create program." + descriptor.getFragmentShaderCode() + "$" + descriptor.getVertexShaderCode());
        return false;
    }

    @Override
    protected final void onDetach() {
        GLES20.glDeleteShader(mFragmentShader);
        GLES20.glDeleteShader(mVertexShader);
        GLES20.glDeleteProgram(mName[0]);
    }

    public final int getUniformLocation(String name) {
        // A missing name gives location -1, which is cached like any other value; with "uMatrix"
        // the first call queries GL and later calls return the stored value, while
        // disableLocCache() makes every call query GL.
        if (!disableLocCache && mLocationCache.get(name) != null) {
            return mLocationCache.get(name);
        }
        int loc = GLES20.glGetUniformLocation(mName[0], name);
        if (!disableLocCache) {
            mLocationCache.put(name, loc);
        }
        return loc;
    }

    public final int getAttribLocation(String name) {
        if (!disableLocCache && mLocationCache.get(name) != null) {
            return mLocationCache.get(name);
        }
        int loc = GLES20.glGetAttribLocation(mName[0], name);
        if (!disableLocCache) {
            mLocationCache.put(name, loc);
        }
        return loc;
    }

    // Private Methods

    private static int loadShader(int type, String shaderCode) {
        // 1. Create Shader
        int shader = GLES20.glCreateShader(type);
        // A zero shader means creation failed; zero is returned without compiling.
        if (shader != 0) {
            // 2. Compile Shader
            GLES20.glShaderSource(shader, shaderCode);
            GLES20.glCompileShader(shader);
            // 3. Check compile status
            final int[] compileStatus = new int[1];
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compileStatus, 0);
            // On a compile failure the log is read before the shader is deleted, and the report is
            // tagged Vertex or Fragment by the shader type.
            if (compileStatus[0] == 0) {
                String msg = GLES20.glGetShaderInfoLog(shader);
                GLES20.glDeleteShader(shader);
                Utils.illegal((type == GLES20.GL_VERTEX_SHADER ? "Vertex" : "Fragment") + " program error:" + msg);
            }
        }
        return shader;
    }

    /**
     * Forgets the active program so the next use() of any program issues glUseProgram again.
     */
    public static void clean() {
        currentProgramId = Integer.MAX_VALUE;
    }
}
