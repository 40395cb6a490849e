/*
 * Compiles a vertex and a fragment shader from a BaseShader source, links them into a GL program,
 * and caches uniform and attribute locations by name. bind skips glUseProgram when the static
 * currentProgram already matches, so that check spans every instance, and unbind resets it.
 * allocate creates the program, the shaders and the source's own resources, and release frees
 * them.
 */
package com.taobao.lego.base.shader;

import android.opengl.GLES20;
import android.util.Log;

import com.taobao.lego.base.GLObject;
import com.taobao.lego.shader.BaseShader;
import com.taobao.lego.utils.FastCutHeaderConfig;

import java.util.HashMap;
import java.util.Map;

public class ShaderProgram<T extends BaseShader> extends GLObject {
    private final T source;
    /**
     * Static, so bind compares against the last program any instance bound. After unbind sets -1,
     * the next bind calls glUseProgram.
     */
    private static int currentProgram = Integer.MAX_VALUE;
    private Map<String, Integer> locationCache;
    private int vertexShader;
    private int fragmentShader;
    private boolean cacheDisabled;


    public ShaderProgram(final T source) {
        this.locationCache = new HashMap<>();
        this.source = source;
    }

    public T getSource() {
        return this.source;
    }

    public final void bind() {
        if (ShaderProgram.currentProgram != this.ids[0]) {
            GLES20.glUseProgram(this.ids[0]);
            ShaderProgram.currentProgram = this.ids[0];
        }
    }

    public final void unbind() {
        // Only clears the cached id and does not call glUseProgram(0), so the program stays in use
        // on the GL side.
        ShaderProgram.currentProgram = -1;
    }

    @Override
    protected boolean allocate() {
        this.vertexShader = FastCutHeaderConfig.compileShader(35633, this.source.getVertexShader());
        this.fragmentShader = FastCutHeaderConfig.compileShader(35632, this.source.getFragmentShader());
        this.ids[0] = GLES20.glCreateProgram();
        // glCreateProgram returns 0 on failure. In that case false is returned, and the compiled
        // shaders stay in their fields for release.
        if (this.ids[0] != 0) {
            GLES20.glAttachShader(this.ids[0], this.vertexShader);
            GLES20.glAttachShader(this.ids[0], this.fragmentShader);
            GLES20.glLinkProgram(this.ids[0]);
            final int[] linkStatus = new int[1];
            GLES20.glGetProgramiv(this.ids[0], 35714, linkStatus, 0);
            // A link failure frees the program, the shaders and the source through destroy.
            // source.init runs only after a successful link.
            if (linkStatus[0] != 1) {
                Log.e(ShaderProgram.class.getName(), "Could not link program:");
                Log.e(ShaderProgram.class.getName(), GLES20.glGetProgramInfoLog(this.ids[0]));
                this.destroy();
                return false;
            }
            this.source.init();
            return true;
        }
        return false;
    }

    @Override
    protected void release() {
        if (this.source != null) {
            this.source.destroy();
        }
        GLES20.glDeleteShader(this.vertexShader);
        GLES20.glDeleteShader(this.fragmentShader);
        GLES20.glDeleteProgram(this.ids[0]);
    }

    public final int getUniformLocation(final String name) {
        // A name GL reports as missing gives -1, which is cached as well, so it is not queried
        // again. Uniform and attribute names share this one map.
        if (!this.cacheDisabled && this.locationCache.get(name) != null) {
            return this.locationCache.get(name);
        }
        // Queries ids[0] directly, so the lookup targets this program whichever one is bound.
        final int location = GLES20.glGetUniformLocation(this.ids[0], name);
        if (!this.cacheDisabled) {
            this.locationCache.put(name, location);
        }
        return location;
    }

    public final int getAttribLocation(final String name) {
        if (!this.cacheDisabled && this.locationCache.get(name) != null) {
            return this.locationCache.get(name);
        }
        final int location = GLES20.glGetAttribLocation(this.ids[0], name);
        if (!this.cacheDisabled) {
            this.locationCache.put(name, location);
        }
        return location;
    }
}
