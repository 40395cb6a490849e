/*
 * Draws a three-plane YUV frame from a Drawer onto the current GL surface as one quad, converting
 * it to RGB in a fragment shader. setScreenSize and setDrawer must be called before draw. Draw
 * does nothing while either screen dimension is zero, and builds the program and three plane
 * textures on its first real call. After that, every call clears the viewport, uploads the Y, U
 * and V planes into texture units 0 to 2 and draws four vertices. Every call issues GLES20
 * commands, so it must run on the thread that owns the GL context.
 */
package com.taobao.living.internal.render;

import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.FloatBuffer;

/**
 * Rend to yuv buffer  用于将分辨率比较高的原始yuv渲染到view上显示
 */
public class RenderToYuvDrawer {

    /**
     * Source of the vertex data, matrices, plane buffers, strides and height, all read again on
     * every draw.
     */
    private Drawer mDrawer;
    /**
     * Viewport size in pixels; a zero in either value stops draw before any GL work.
     */
    private int mScreenWidth, mScreenHeight;

    public void setScreenSize(int width, int height) {
        mScreenWidth = width;
        mScreenHeight = height;
    }

    public void setDrawer(Drawer drawer) {
        this.mDrawer = drawer;
    }

    /**
     * Set once initGL has built the program and textures and never cleared, so setup runs at most
     * once per instance.
     */
    private boolean mSetup;

    private int mProgram;
    private int mPositionHandle, mTextureHandle, mPositionMatrixHandle, mTextureMatrixHandle; //普通属性
    private int mYSampleHandle, mUSampleHandle, mVSampleHandle; //纹理
    private int[] mYUVSampleHandle;

    private int mXUnitHandler, mCoeffsHandler;
    /**
     * Texture names for the Y, U and V planes, which draw binds to units 0, 1 and 2 in that order.
     */
    private int[] textureId_yuv;

    /**
     * Every program and location handle starts at -1 until initGL looks it up; the texture ids
     * stay null until then.
     */
    public RenderToYuvDrawer() {
        mProgram = -1;
        mPositionHandle = -1;
        mTextureHandle = -1;
        mPositionMatrixHandle = -1;
        mTextureMatrixHandle = -1;
        mYSampleHandle = -1;
        mUSampleHandle = -1;
        mVSampleHandle = -1;
        mXUnitHandler = -1;
        mCoeffsHandler = -1;
    }

    public void draw() {
        if (mScreenWidth == 0 || mScreenHeight == 0)
            return;

        // Deferring setup to here means it happens on the GL thread and only once a nonzero size
        // is known.
        if (!mSetup) {
            initGL();
        }

        // The viewport is set and the screen cleared even when the drawer is not ready, so such a
        // frame is left plain black.
        initProgram();
        if (!mDrawer.isInitialized())
            return;

        // Each vertex is five floats, so the stride is 5 × 4 = 20 bytes. The client-array pointer
        // starts at the buffer's current position, which is why it is moved to 0 for position and
        // to 3 for texture coordinates.
        FloatBuffer coordinate = mDrawer.getCoordinate();
            ((Buffer) coordinate).position(0);  // X, Y, Z, U, V
            GLES20.glVertexAttribPointer(mPositionHandle, 3, GLES20.GL_FLOAT, false, 20, coordinate);
            GLES20.glEnableVertexAttribArray(mPositionHandle);

            ((Buffer) coordinate).position(3);
            GLES20.glVertexAttribPointer(mTextureHandle, 2, GLES20.GL_FLOAT, false, 20, coordinate);
            GLES20.glEnableVertexAttribArray(mTextureHandle);

            GLES20.glUniformMatrix4fv(mPositionMatrixHandle, 1,false,  mDrawer.getVertexMatrix(), 0);
            GLES20.glUniformMatrix4fv(mTextureMatrixHandle, 1, false, mDrawer.getTextureMatrix(), 0);


            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId_yuv[0]);
            // The Y plane is re-uploaded each frame as a one-byte luminance texture whose width is
            // the row stride, so any bytes past the visible width become part of the texture.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, mDrawer.getStrideYUV()[0], mDrawer.getHeight(), 0,
                    GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, mDrawer.getFrameYUV()[0]);
            // The sampler uniform takes the unit index, 0 here to match GL_TEXTURE0.
            GLES20.glUniform1i(mYSampleHandle, 0);



            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId_yuv[1]);
            // Chroma planes have half as many rows: a height of 720 gives 360 rows, each as wide
            // as its own stride.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, mDrawer.getStrideYUV()[1], mDrawer.getHeight()/2, 0,
                    GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, mDrawer.getFrameYUV()[1]);
            GLES20.glUniform1i(mUSampleHandle, 1);


            GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId_yuv[2]);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, mDrawer.getStrideYUV()[2], mDrawer.getHeight()/2, 0,
                    GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, mDrawer.getFrameYUV()[2]);
            GLES20.glUniform1i(mVSampleHandle, 2);

            // Blending is enabled only around this draw; the shader always writes alpha 1.0.
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            GLES20.glEnable(GLES20.GL_BLEND);
            // Four vertices as a triangle strip make the two triangles of one quad.
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            GLES20.glDisable(GLES20.GL_BLEND);

    }

    /**
     * Sets the viewport to the screen size, clears colour and depth to opaque black and makes the
     * program current.
     */
    private void initProgram() {
        // 指定视口
        GLES20.glViewport(0, 0, mScreenWidth, mScreenHeight);

        // 指定清屏颜色
        GLES20.glClearColor(0f, 0f, 0f, 1f);

        // 清屏
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        GLES20.glUseProgram(mProgram);
    }

    private void initGL() {
        GLCommonUtil.checkGlError("initGL_S");

        // The lookups below depend on the attribute and uniform names inside the two shaders;
        // renaming one side without the other leaves that handle at -1.
        mProgram = GLCommonUtil.createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        mPositionHandle = GLES20.glGetAttribLocation(mProgram, "position");
        mTextureHandle = GLES20.glGetAttribLocation(mProgram, "inputTextureCoordinate");
        mPositionMatrixHandle = GLES20.glGetUniformLocation(mProgram, "positionMatrix");
        mTextureMatrixHandle = GLES20.glGetUniformLocation(mProgram, "textureMatrix");
        mYSampleHandle = GLES20.glGetUniformLocation(mProgram, "y_tex");
        mUSampleHandle = GLES20.glGetUniformLocation(mProgram, "u_tex");
        mVSampleHandle = GLES20.glGetUniformLocation(mProgram, "v_tex");
        mYUVSampleHandle = new int[3];
        mYUVSampleHandle[0] = mYSampleHandle;
        mYUVSampleHandle[1] = mUSampleHandle;
        mYUVSampleHandle[2] = mVSampleHandle;
        textureId_yuv = new int[3];
        GLES20.glGenTextures(3, textureId_yuv, 0);

        // 生成纹理
        for(int i=0;i<3;i++) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId_yuv[i]);
            // 纹理坐标超出范围时取边缘像素
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            // Clamp-to-edge wrapping together with non-mipmap linear filtering keeps the textures
            // complete in GLES 2.0 even when the stride or height is not a power of two.
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            // 设置放大过滤为使用纹理中坐标最接近的若干个颜色，通过加权平均算法得到需要绘制的像素颜色
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        }


        // A single flat quad needs no depth test or face culling.
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        GLES20.glDisable(GLES20.GL_CULL_FACE);
        GLES20.glDisable(GLES20.GL_BLEND);

        GLCommonUtil.checkGlError("initGL_E");

        mSetup = true;
    }



    /**
     * Transforms positions by positionMatrix and texture coordinates by textureMatrix, passing
     * only xy on to the fragment stage.
     */
    private static final String VERTEX_SHADER =
            "attribute vec4 position;\n" +
                    "attribute vec4 inputTextureCoordinate;\n" +
                    " \n" +
                    "uniform mat4 positionMatrix;\n" +
                    "uniform mat4 textureMatrix;\n" +
                    "varying vec2 textureCoordinate;\n" +
                    " \n" +
                    "void main()\n" +
                    "{\n" +
                    "    gl_Position = positionMatrix * position;\n" +
                    "    textureCoordinate = (textureMatrix * inputTextureCoordinate).xy;\n" +
                    "}";

    /**
     * Each luminance texture holds its plane in the red channel, and the half-size chroma planes
     * are sampled at the same coordinate, which stretches them over the quad. Y has 16/255
     * subtracted and U and V have 0.5 subtracted, then the column-major mat3 maps the result to
     * RGB. For example, Y = 16/255 with U = V = 0.5 gives a zero vector, so the pixel is opaque
     * black.
     */
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n" +
                    "varying vec2 textureCoordinate;\n" +
                    //纹理采样
                    "uniform sampler2D y_tex;\n" +
                    "uniform sampler2D u_tex;\n" +
                    "uniform sampler2D v_tex;\n" +
                    "vec4 sample(vec2 p) {\n" +
                    "  vec3 yuv;" +
                    "  vec3 rgb;" +
                    "  yuv.r = texture2D(y_tex, p).r - (16.0 / 255.0);\n" +
                    "  yuv.g = texture2D(u_tex, p).r - 0.5;\n" +
                    "  yuv.b = texture2D(v_tex, p).r - 0.5;\n" +
                    " rgb = mat3(1.164,  1.164,  1.164,\n" +
                    "                   0.0,   -0.213,  2.112,\n" +
                    "                   1.793, -0.533,    0.0) * yuv;" +
                    "  return vec4(rgb, 1.0);\n" +
                    "}\n" +
                    "void main() {\n" +
                    "  gl_FragColor = sample(textureCoordinate);\n" +
                    "}\n";

}
