/*
 * Draws an outlined circle, or one quarter of its outline, into a unit square with OpenGL ES 2.0.
 * The constructor copies the vertex table into a native-order direct buffer. onAttach uploads that
 * buffer into a GL array buffer named in mName, and onDetach deletes it, so draw must run between
 * those two calls with the GL context current. draw pushes the color, ring width and arc type set
 * through the setters as uniforms. The fragment shader then keeps only pixels whose square-local
 * coordinate lies inside the ring and, for types 2 to 5, inside one quadrant.
 */
package com.taobao.lego.shader.canvas;

import android.graphics.Paint;
import android.opengl.GLES20;
import android.support.annotation.FloatRange;

import com.taobao.lego.base.program.IRProgram;
import com.taobao.lego.base.texture.IRTexture;
import com.taobao.lego.shader.IFrameShaderDescribe;
import com.taobao.lego.virtualview.view.Color;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class CanvasCircleShaderDescrible extends IFrameShaderDescribe {

    /**
     * Arc selectors sent as the circleType uniform, which the fragment shader compares with the
     * literals 1.0 to 5.0, so these values and those literals must stay in step. Type 1 keeps the
     * whole ring, 2 keeps x<0.5 and y<0.5, 3 keeps x>0.5 and y<0.5, 4 keeps x<0.5 and y>0.5, and 5
     * keeps x>0.5 and y>0.5, all in square-local coordinates.
     */
    public static final float CIRCLE_NONE = 1F;
    public static final float CIRCLE_LEFTTOP = 2F;
    public static final float CIRCLE_RIGHTTOP = 3F;
    public static final float CIRCLE_LEFTBOTTOM = 4F;
    public static final float CIRCLE_RIGHTBOTTOM = 5F;

    /**
     * XY pairs at 8 bytes per vertex. draw reads only the first four, (0,0),(1,0),(0,1),(1,1),
     * which a triangle strip turns into the full unit square. The same coordinates are the local
     * positions the fragment shader measures the circle against, so the circle's center is at
     * (0.5, 0.5).
     */
    private static final float[] mVerticesData = {
            // X, Y,
            0.f, 0.f,
            1.f, 0.f,
            0.f, 1.f,
            1.f, 1.f,
            0.f, 0.f,
            1.f, 1.f,
            0.f, 0.f,
            0.0f, 1.0f,
            1.0f, 1.0f,
            1.0f, 0.0f

    };
    /**
     * draw returns without touching GL state while this is null.
     */
    private Paint mPaint;
    /**
     * Its r, g, b and a fields are read directly into u_color on every draw, so it must be set
     * before draw runs with a non-null paint.
     */
    private Color mColor;
    /**
     * Defaults to CIRCLE_LEFTTOP (2), so without setType only the x<0.5, y<0.5 quarter of the ring
     * is drawn.
     */
    private float mType = 2F;
    /**
     * Ring thickness in square-local units, where the outer radius is 0.5; the shader keeps
     * distances between 0.5 - width and 0.5. Example: 0.1 gives a ring from 0.4 to 0.5, and 0.5
     * makes the inner radius 0, which fills the whole disc.
     */
    private float mLineWidth;
    /**
     * position
     */
    private FloatBuffer mBufferData;

    public void setPaint(Paint paint) {
        this.mPaint = paint;
    }

    public void setColor(Color color) {
        this.mColor = color;
    }

    public void setType(float type) {
        this.mType = type;
    }

    public void setLineWidth(@FloatRange(from = 0f, to = 0.5f) float lineWidth) {
        this.mLineWidth = lineWidth;
    }

    public CanvasCircleShaderDescrible() {
        /**
         * mesh data of 2D rectangle
         */
        final int BYTES_PER_FLOAT = 32 / 8;
        // Allocates 10 vertices x 2 floats x 4 bytes = 80 bytes of direct, native-order memory
        // that GL can read. flip then resets the position to 0 so that glBufferData uploads from
        // the first float.
        mBufferData = ByteBuffer.allocateDirect(mVerticesData.length * BYTES_PER_FLOAT)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) mBufferData.put(mVerticesData)).flip();
    }

    @Override
    protected boolean onAttach() {
        /**
         * binding vertex array mesh
         */
        final int BYTES_PER_FLOAT = 32 / 8;
        // Writes the new buffer name into the inherited mName slot and needs a current GL context;
        // mName[0] is also the name onDetach deletes.
        GLES20.glGenBuffers(1, mName, 0);
        try {
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mName[0]);
            GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, mVerticesData.length * BYTES_PER_FLOAT, this.mBufferData, GLES20.GL_STATIC_DRAW);
        } finally {
            // Unbinding in finally returns GL_ARRAY_BUFFER to 0 even if the upload throws, so
            // later buffer calls cannot write into this mesh by accident.
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        }
        return true;
    }

    @Override
    protected void onDetach() {
        /**
         * delete vertex array mesh
         */
        GLES20.glDeleteBuffers(1, mName, 0);
    }

    @Override
    public String getDescirbeName() {
        // The class name serves as the describe name, so every instance of this class reports the
        // same key.
        return CanvasCircleShaderDescrible.class.getName();
    }

    @Override
    public void draw(IRProgram programHandle, float[] vertexTransMatrix, float[] fragTransMatrix, float aspectRatio, IRTexture... textures) {
        // Locations are looked up by name on every call, and these names must match the attribute
        // and uniforms declared in the two shader sources below.
        final int aPositionHandle = programHandle.getAttribLocation("a_position");
        final int uVertexTransHandle = programHandle.getUniformLocation("u_ver_trans");
        final int uColorHandle = programHandle.getUniformLocation("u_color");
        final int lineWidthHandle = programHandle.getUniformLocation("lineWidth");
        final int circleTypeHandle = programHandle.getUniformLocation("circleType");

        // Returning here, before any GL call, leaves the attribute arrays and buffer bindings
        // unchanged when no paint is set.
        if (mPaint == null) {
            return;
        }
        GLES20.glEnableVertexAttribArray(aPositionHandle);
        // Maps the unit square into clip space, while the untransformed square coordinates still
        // reach the fragment shader through v_DrawRegionCoord.
        GLES20.glUniformMatrix4fv(uVertexTransHandle, 1, false, vertexTransMatrix, 0);//vertex trans matrix
        GLES20.glUniform4f(uColorHandle, mColor.r, mColor.g, mColor.b, mColor.a);
        GLES20.glUniform1f(lineWidthHandle, mLineWidth);
        GLES20.glUniform1f(circleTypeHandle, mType);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, getName());
        // Two floats per vertex, an 8-byte stride and offset 0 into the buffer bound above; this
        // matches the layout of mVerticesData.
        GLES20.glVertexAttribPointer(aPositionHandle, 2, GLES20.GL_FLOAT, false, 8, 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }


    @Override
    public String getFragmentShader() {
        // Compares the squared distance from (0.5, 0.5) with squared radii, which avoids a square
        // root. Example with lineWidth 0.1 and type 3: pixel (0.9, 0.4) has powVal 0.16+0.01=0.17,
        // which falls within 0.16..0.25, and it has x>0.5 and y<0.5, so it gets v_color. Pixel
        // (0.5, 0.5) has powVal 0 and comes out transparent.
        return "precision mediump float;                                                          \n" +
                "varying vec4 v_color;                                                             \n" +
                "varying vec2 v_DrawRegionCoord;                                                   \n" +
                "uniform float lineWidth;                                                          \n" +
                "uniform float circleType;                                                         \n" +
                "void main() {                                                                     \n" +
                "    float dx = v_DrawRegionCoord.x - 0.5;                                         \n" +
                "    float dy = v_DrawRegionCoord.y - 0.5;                                         \n" +
                "    float powVal = dx*dx + dy*dy;                                                 \n" +
                "    float subRadius = 0.5 - lineWidth;                                            \n" +
                "    if(powVal >= subRadius * subRadius && powVal <= 0.5 * 0.5) {                  \n" +
                "       if (circleType == 1.0) {                                                     \n" +
                "         gl_FragColor = v_color;                                                  \n" +
                "       } else if (circleType == 5.0) {                                                                   \n" +
                "           if (v_DrawRegionCoord.x > 0.5 && v_DrawRegionCoord.y > 0.5) {                                       \n" +
                "               gl_FragColor = v_color;                                            \n" +
                "           } else {                                                               \n" +
                "               gl_FragColor = vec4(0, 0, 0, 0);                                   \n" +
                "           }                                                                      \n" +
                "       } else if (circleType == 2.0) {                                                                   \n" +
                "           if (v_DrawRegionCoord.x < 0.5 && v_DrawRegionCoord.y < 0.5) {                                       \n" +
                "               gl_FragColor = v_color;                                            \n" +
                "           } else {                                                               \n" +
                "               gl_FragColor = vec4(0, 0, 0, 0);                                   \n" +
                "           }                                                                      \n" +
                "       } else if (circleType == 3.0) {                                                                   \n" +
                "           if (v_DrawRegionCoord.x > 0.5 && v_DrawRegionCoord.y < 0.5) {                                       \n" +
                "               gl_FragColor = v_color;                                            \n" +
                "           } else {                                                               \n" +
                "               gl_FragColor = vec4(0, 0, 0, 0);                                   \n" +
                "           }                                                                      \n" +
                "       } else if (circleType == 4.0) {                                                                   \n" +
                "           if (v_DrawRegionCoord.x < 0.5 && v_DrawRegionCoord.y > 0.5) {                                       \n" +
                "               gl_FragColor = v_color;                                            \n" +
                "           } else {                                                               \n" +
                "               gl_FragColor = vec4(0, 0, 0, 0);                                   \n" +
                "           }                                                                      \n" +
                "       }                                                                          \n" +
                "    } else {                                                                      \n" +
                "       gl_FragColor = vec4(0, 0, 0, 0);                                           \n" +
                "    }                                                                             \n" +
                "}";
    }

    @Override
    public String getVertexShader() {
        // Passes a_position on unchanged as v_DrawRegionCoord, so the circle test works in 0..1
        // square space whatever u_ver_trans does to the on-screen position.
        return "attribute vec2 a_position;                                                        \n" +
                "uniform mat4 u_ver_trans;                                                         \n" +
                "uniform vec4 u_color;                                                             \n" +
                "varying vec2 v_DrawRegionCoord;                                                         \n" +
                "varying vec4 v_color;                                                             \n" +
                "void main() {                                                                     \n" +
                "   gl_Position = u_ver_trans * vec4(a_position, 0.0, 1.0);                        \n" +
                "   v_color = u_color;                                                             \n" +
                "   v_DrawRegionCoord = a_position.xy;                                                \n" +
                "}";
    }
}
