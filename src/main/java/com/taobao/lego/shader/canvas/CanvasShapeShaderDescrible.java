/*
 * Draws one-colour canvas shapes over the unit square before the vertex matrix: a diagonal line, a
 * rectangle outline or a filled rectangle. One shared vertex buffer holds three segments, and draw
 * picks one by pointing the position attribute at a byte offset. Callers set paint, color and
 * style first, and draw returns without drawing while paint is null. The Paint's stroke width sets
 * the GL line width, and its style decides whether a rectangle is outlined or filled.
 */
package com.taobao.lego.shader.canvas;

import android.graphics.Paint;
import android.opengl.GLES20;

import com.taobao.lego.base.shader.ShaderProgram;
import com.taobao.lego.base.texture.Texture;
import com.taobao.lego.shader.BaseShader;
import com.taobao.lego.virtualview.view.ArgbColor;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class CanvasShapeShaderDescrible extends BaseShader {

    /**
     * These locations are re-queried on every draw.
     */
    private int positionHandle = -1;
    private int vertexTransHandle = -1;
    private int colorHandle = -1;

    private Style style = Style.Style_Line;

    /**
     * Positions are 2-float xy pairs of 8 bytes each. Segments start at float 0 (fill), 8 (line)
     * and 12 (outline), which are byte offsets 0, 32 and 48.
     */
    private static final float[] QUAD_VERTICES = {
            //filled rect, GL_TRIANGLE_STRIP
            0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F,
            //line, GL_LINE_STRIP
            0.0F, 0.0F, 1.0F, 1.0F,
            //rect outline, GL_LINE_LOOP
            0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F, 1.0F, 0.0F,
    };

    private FloatBuffer vertexBuffer = ByteBuffer.allocateDirect(QUAD_VERTICES.length * 32 / 8)
            .order(ByteOrder.nativeOrder()).asFloatBuffer();
    /**
     * paint gates drawing and supplies stroke width and fill or stroke style. color must be set
     * before drawing once paint is set, because draw reads it without a null check.
     */
    private Paint paint;
    private ArgbColor color;

    public CanvasShapeShaderDescrible() {
        this.vertexBuffer.put(QUAD_VERTICES).flip();
    }

    public void setPaint(Paint paint) {
        this.paint = paint;
    }
    public void setColor(ArgbColor color) {
        this.color = color;
    }

    public void setStyle(Style style) {
        this.style = style;
    }

    @Override
    protected boolean createVertexBuffer() {
        GLES20.glGenBuffers(1, vertexBufferIds, 0);
        try {
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBufferIds[0]);
            GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, QUAD_VERTICES.length * 32 / 8, vertexBuffer, GLES20.GL_STATIC_DRAW);
        } finally {
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        }
        return true;
    }

    @Override
    protected void deleteVertexBuffer() {
        GLES20.glDeleteBuffers(1, vertexBufferIds, 0);
    }

    @Override
    public String getName() {
        return CanvasShapeShaderDescrible.class.getName();
    }

    @Override
    public void draw(ShaderProgram shaderProgram,
                     float[] vertexTransMatrix, float[] texTransMatrix, float alpha,
                     Texture... textures) {
        positionHandle = shaderProgram.getAttribLocation("a_position");
        vertexTransHandle = shaderProgram.getUniformLocation("u_ver_trans");
        colorHandle = shaderProgram.getUniformLocation("u_color");
        // The return comes after the location lookups but before any GL state change.
        if(paint == null) return;
        GLES20.glEnableVertexAttribArray(positionHandle);
        GLES20.glUniformMatrix4fv(vertexTransHandle, 1, false, vertexTransMatrix, 0);
        // glLineWidth is context-wide state, so a positive width stays in effect for later line
        // draws, and a width of 0 leaves the previous value.
        if (paint.getStrokeWidth() > 0) {
            GLES20.glLineWidth(paint.getStrokeWidth());
        }
        GLES20.glUniform4f(colorHandle, color.red, color.green, color.blue, color.alpha);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, getVertexBuffer());
        if (style == Style.Style_Line) {
            drawLine();
        }else {
            drawRect();
        }
    }

    public void drawLine(){
        // An offset of 8 * 4 = 32 bytes starts at (0,0),(1,1), a diagonal across the unit square.
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 2 * 4, 8 * 4);
        GLES20.glDrawArrays(GLES20.GL_LINE_STRIP, 0, 2);
    }

    public void drawRect(){
        // STROKE draws the four corners from byte 48 as a closed loop. FILL draws the first four
        // points as a strip whose triangles (0,0),(1,0),(0,1) and (1,0),(0,1),(1,1) cover the
        // square. Any other style, such as FILL_AND_STROKE, draws nothing.
        if(paint.getStyle() == Paint.Style.STROKE){
            GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 2 * 4, 12 * 4);
            GLES20.glDrawArrays(GLES20.GL_LINE_LOOP, 0, 4);
        }else if(paint.getStyle() == Paint.Style.FILL){
            GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 2 * 4, 0);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        }
    }

    @Override
    public String getVertexShader() {

        // Each 2D position is widened to (x, y, 0, 1) before the matrix is applied.
        return "attribute vec2 a_position;                                                        \n"
                + "uniform mat4 u_ver_trans;                                                         \n"
                + "uniform vec4 u_color;                                                             \n"
                + "varying vec4 v_color;                                                             \n"
                + "void main() {                                                                     \n"
                + "   gl_Position = u_ver_trans * vec4(a_position, 0.0, 1.0);                                        \n"
                + "   v_color = u_color;                                                             \n"
                + "}";
    }


    @Override
    public String getFragmentShader() {
        return "precision mediump float;                                                          \n"
                + "varying vec4 v_color;                                                             \n"
                + "void main() {                                                                     \n"
                + "    gl_FragColor = v_color;                                                       \n"
                + "}";
    }

    /**
     * Style_Line draws the diagonal, and any other value goes through drawRect.
     */
    public enum Style {
        Style_Line, Style_Rect
    }
}
