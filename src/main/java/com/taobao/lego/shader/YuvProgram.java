/*
 * Draws one YUV frame per draw call, with the quad held in client memory rather than a GL buffer.
 * setYuvData stores the frame and the target size, and allocate makes the three plane textures
 * that release deletes. draw uploads each plane again, builds the cropped quad through vertices
 * and renders it as a triangle fan. draw does nothing until a complete frame is set and the
 * textures exist, so calls go allocate, setYuvData, then draw for each frame.
 */
package com.taobao.lego.shader;

import android.opengl.GLES20;

import com.taobao.lego.base.shader.ShaderProgram;
import com.taobao.lego.base.texture.Texture;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws a three-plane 4:2:0 YUV frame (bt.709, as YUVTextureShaderDescrible) uploaded into its own
 * plane textures, cut to the frame width inside the strides and cropped, centred, to the aspect
 * of the size it is drawn at.
 */
public class YuvProgram extends BaseShader {

    /**
     * Holds the caller's plane buffers and strides as given; a stride is the bytes per row of its
     * plane, and a width of 0 means the whole stride is shown.
     */
    public static class YuvData {
        private ByteBuffer[] planes;
        private int[] strides;
        private int width;
        private int height;

        public void setPlanes(ByteBuffer[] planes) {
            this.planes = planes;
        }

        public void setStrides(int[] strides) {
            this.strides = strides;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        /** Usable once three planes and three strides are given. */
        boolean isComplete() {
            // Width is not checked here because vertices falls back to the Y stride when it is 0.
            return planes != null && planes.length == 3 && strides != null && strides.length == 3
                    && height > 0;
        }
    }

    private YuvData mYuvData;
    private int mCalWidth;
    private int mCalHeight;
    private int[] mPlaneTextures;
    /**
     * 20 floats in native order in direct memory, as glVertexAttribPointer needs: 12 position
     * floats, then 8 texcoord floats.
     */
    private final FloatBuffer mBuffer = ByteBuffer.allocateDirect(20 * 4)
            .order(ByteOrder.nativeOrder()).asFloatBuffer();

    /** The frame to draw next and the size it is fitted to. */
    public void setYuvData(YuvData data, int calWidth, int calHeight) {
        // Only references are kept, and the plane buffers are read at the next draw, so they must
        // stay filled until then.
        mYuvData = data;
        mCalWidth = calWidth;
        mCalHeight = calHeight;
    }

    /** The Y, U and V plane textures; null until the program is allocated. */
    public int[] getHandle() {
        return mPlaneTextures;
    }

    @Override
    public String getName() {
        return YuvProgram.class.getName();
    }

    @Override
    protected boolean allocate() {
        mPlaneTextures = new int[3];
        GLES20.glGenTextures(3, mPlaneTextures, 0);
        for (int texture : mPlaneTextures) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
            // Clamping stops linear filtering at the quad edges from sampling the opposite side of
            // the plane.
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        }
        return true;
    }

    @Override
    protected void release() {
        if (mPlaneTextures != null) {
            GLES20.glDeleteTextures(3, mPlaneTextures, 0);
            // Nulling the array makes draw return early after release, and a second release does
            // nothing.
            mPlaneTextures = null;
        }
    }

    /**
     * The unit quad (x, y, z) with its texcoords (u, v): u ends at width/stride so row padding is
     * not shown, and the side that overflows the aspect of calWidth x calHeight is cut evenly.
     */
    float[] vertices(YuvData data, int calWidth, int calHeight) {
        // Example: width 1280 and stride 1536 give uMax 0.8333, so sampling stops before the 256
        // padding bytes of each row.
        float uMax = data.width > 0 ? (float) data.width / data.strides[0] : 1f;
        float frameWidth = data.width > 0 ? data.width : data.strides[0];
        float cutX = 0f, cutY = 0f;
        // A zero or negative target size skips cropping, and the whole frame width is shown.
        if (calWidth > 0 && calHeight > 0) {
            // Example: a 1280 x 720 frame fitted to 720 x 720 gives frameRatio 1.778 and calRatio
            // 1, so cutX = (1 - 0.5625) / 2 = 0.21875 and u runs from 0.1823 to 0.6510. Equal
            // ratios take the else branch with cutY 0, so nothing is cut.
            float frameRatio = frameWidth / data.height;
            float calRatio = (float) calWidth / calHeight;
            if (frameRatio > calRatio) {
                cutX = (1f - calRatio / frameRatio) / 2f;
            } else {
                cutY = (1f - frameRatio / calRatio) / 2f;
            }
        }
        float u0 = cutX * uMax, u1 = (1f - cutX) * uMax, v0 = cutY, v1 = 1f - cutY;
        // The corners are in fan order (0,0), (1,0), (1,1), (0,1), and each one's uv sits at the
        // same index after float 12.
        return new float[]{0f, 0f, 0f, 1f, 0f, 0f, 1f, 1f, 0f, 0f, 1f, 0f, u0, v0, u1, v0, u1, v1, u0, v1};
    }

    @Override
    public void draw(ShaderProgram program, float[] vertexTrans, float[] texcoordTrans, float alpha, Texture... textures) {
        // Skips the frame without error when no complete frame is set or the textures are
        // released.
        if (mYuvData == null || !mYuvData.isComplete() || mPlaneTextures == null) {
            return;
        }
        mBuffer.clear();
        ((Buffer) mBuffer.put(vertices(mYuvData, mCalWidth, mCalHeight))).flip();
        int position = program.getAttribLocation("a_position");
        int texcoord = program.getAttribLocation("a_texcoord");
        // Unbinding any array buffer left by another pass (FilterShader's draw leaves its own
        // bound) makes the pointers below read mBuffer from client memory rather than as offsets
        // into that buffer.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glEnableVertexAttribArray(texcoord);
        // A pointer starts at the buffer's current position, so position 0 gives the xyz data and
        // position 12 the uv data.
        mBuffer.position(0);
        GLES20.glVertexAttribPointer(position, 3, GLES20.GL_FLOAT, false, 0, mBuffer);
        mBuffer.position(12);
        GLES20.glVertexAttribPointer(texcoord, 2, GLES20.GL_FLOAT, false, 0, mBuffer);

        String[] samplers = {"y_tex", "u_tex", "v_tex"};
        for (int i = 0; i < 3; i++) {
            // U and V hold half the rows of Y, each at its own stride
            int rows = i == 0 ? mYuvData.height : mYuvData.height / 2;
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mPlaneTextures[i]);
            // Each plane is re-specified on every draw with its stride as the texture width; an
            // odd height such as 721 gives 360 chroma rows.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, mYuvData.strides[i], rows, 0,
                    GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, mYuvData.planes[i]);
            // Plane i is bound to texture unit i, and its sampler is pointed at that unit.
            GLES20.glUniform1i(program.getUniformLocation(samplers[i]), i);
        }
        GLES20.glUniformMatrix4fv(program.getUniformLocation("u_ver_trans"), 1, false, vertexTrans, 0);
        GLES20.glUniformMatrix4fv(program.getUniformLocation("u_tex_trans"), 1, false, texcoordTrans, 0);
        GLES20.glUniform1f(program.getUniformLocation("u_alpha"), alpha);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 4);
    }

    @Override
    public String getVertexShader() {
        // The texcoord gets z and w of 1 before u_tex_trans, so any translation in that matrix
        // moves it.
        return "uniform mat4 u_tex_trans;\n"
                + "uniform mat4 u_ver_trans;\n"
                + "attribute vec4 a_position;\n"
                + "attribute vec2 a_texcoord;\n"
                + "varying vec2 v_tcd;\n"
                + "void main() {\n"
                + "   v_tcd = (u_tex_trans * vec4(a_texcoord, 1.0, 1.0)).xy;\n"
                + "   gl_Position = u_ver_trans * a_position;\n"
                + "}";
    }

    @Override
    public String getFragmentShader() {
        // mat3 is column-major, so R = 1.164Y + 1.793V, G = 1.164Y - 0.213U - 0.533V and B =
        // 1.164Y + 2.112U, after Y is offset by 16/255 and U and V are centred on 0.5.
        return "precision mediump float;\n"
                + "uniform float u_alpha;\n"
                + "uniform sampler2D y_tex;\n"
                + "uniform sampler2D u_tex;\n"
                + "uniform sampler2D v_tex;\n"
                + "varying vec2 v_tcd;\n"
                + "void main() {\n"
                + "   vec3 yuv = vec3(texture2D(y_tex, v_tcd).r - (16.0 / 255.0),\n"
                + "                   texture2D(u_tex, v_tcd).r - 0.5, texture2D(v_tex, v_tcd).r - 0.5);\n"
                + "   vec3 rgb = mat3(1.164, 1.164, 1.164, 0.0, -0.213, 2.112, 1.793, -0.533, 0.0) * yuv;\n"
                + "   gl_FragColor = vec4(rgb, 1.0) * u_alpha;\n"
                + "}";
    }
}
