/*
 * Static GLES20 helpers that create texture objects and compile and link shader programs, all on
 * the context current on the calling thread. createProgram compiles both shaders, links them with
 * optional attribute bindings, and always deletes the shader objects afterwards. A compile or link
 * failure throws OpenGLException carrying the GL info log.
 */
package com.taobao.taopai.opengl;

import android.opengl.GLES20;
import android.support.annotation.Nullable;

public class GlUtils {
    @SuppressWarnings("unused")
    public static Texture createTexture(int target) {
        final int[] v = new int[1];

        GLES20.glGenTextures(1, v, 0);

        final Texture t = new Texture();
        t.id = v[0];
        t.target = target;
        return t;
    }

    public static Texture createTexture2D() {
        return createTexture(GLES20.GL_TEXTURE_2D);
    }

    public static Texture createTextureImage(int width, int height, int format, int type) {
        final Texture t = createTexture2D();

        // Leaves the new texture bound to GL_TEXTURE_2D on the active unit. The same format serves
        // as internal and external format, and null data allocates uninitialized storage.
        GLES20.glBindTexture(t.target, t.id);
        GLES20.glTexImage2D(t.target, 0, format, width, height, 0, format, type, null);

        return t;
    }

    @SuppressWarnings("SameParameterValue")
    public static int createProgram(String vertexShaderSource, String fragmentShaderSource, @Nullable String[] locations, @Nullable int[][] indices)
            throws Exception {
        // Starting at 0 matters because GL silently ignores glDeleteShader(0), so the finally
        // block is harmless when compilation fails before a shader exists.
        int v = 0;
        int f = 0;
        try {
            v = compileShader(GLES20.GL_VERTEX_SHADER, vertexShaderSource);
            f = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderSource);
            return linkProgram(v, f, locations, indices);
        } finally {
            // Deleting after the link only flags the shaders for deletion while they are attached;
            // they are freed along with the program.
            GLES20.glDeleteShader(v);
            GLES20.glDeleteShader(f);
        }
    }

    private static int linkProgram(int vs, int fs, @Nullable String[] locations, @Nullable int[][] indices)
            throws Exception {
        final int id = GLES20.glCreateProgram();

        GLES20.glAttachShader(id, vs);
        GLES20.glAttachShader(id, fs);

        if (locations != null) {
            for (int i = 0; i < locations.length; ++i) {
                // locations[i] binds to indices[i][0], so indices must cover every non-null
                // location; null entries are skipped.
                if (null != locations[i]) {
                    GLES20.glBindAttribLocation(id, indices[i][0], locations[i]);
                }
            }
        }

        GLES20.glLinkProgram(id);

        final int[] linkStatus = new int[1];
        GLES20.glGetProgramiv(id, GLES20.GL_LINK_STATUS, linkStatus, 0);

        // On link failure the program is deleted before the info log is thrown, so no program name
        // is leaked.
        if (GLES20.GL_TRUE != linkStatus[0]) {
            final String info = GLES20.glGetProgramInfoLog(id);

            GLES20.glDeleteProgram(id);

            throw new OpenGLException(info);
        }

        return id;
    }

    public static int compileShader(int type, String source)
            throws Exception {
        final int shader = GLES20.glCreateShader(type);

        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);

        int[] compileStatus = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compileStatus, 0);
        if (GLES20.GL_TRUE != compileStatus[0]) {
            String info = GLES20.glGetShaderInfoLog(shader);

            // The failed shader is deleted here; createProgram's finally then deletes whichever
            // shader handles were already assigned.
            GLES20.glDeleteShader(shader);

            throw new OpenGLException(info);
        }

        return shader;
    }

    public static int getTextureUnit(int unit) {
        // Values 0–31 become GL_TEXTURE0 + unit, and anything else is returned unchanged. For
        // example, 3 becomes GL_TEXTURE3, while GL_TEXTURE3 itself passes through as is.
        if (unit < 0 || unit >= 32) {
            return unit;
        }

        return GLES20.GL_TEXTURE0 + unit;
    }
}
