/*
 * Draws a single-colour ring, or one quarter of a ring, inside a unit quad. The fragment shader
 * keeps only fragments whose distance from the quad centre (0.5, 0.5) lies between 0.5 - lineWidth
 * and 0.5. Setters store the paint, colour, ring thickness and which quarter to keep. draw uploads
 * these as uniforms, points the position attribute at the first four vertices and draws them as a
 * triangle strip. Paint is only checked for null, and draw returns without drawing while it is
 * null.
 */
package com.taobao.lego.shader.canvas;

import android.graphics.Paint;
import android.opengl.GLES20;
import android.support.annotation.FloatRange;

import com.taobao.lego.base.shader.ShaderProgram;
import com.taobao.lego.base.texture.Texture;
import com.taobao.lego.shader.BaseShader;
import com.taobao.lego.virtualview.view.ArgbColor;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class CircleShader extends BaseShader {

    /**
     * These selectors are floats because they are sent with glUniform1f and matched for equality
     * in the fragment shader against 1.0 to 5.0, each value selecting one branch there.
     */
    public static final float CIRCLE_NONE = 1;//画完整的圆环
    public static final float CIRCLE_LEFTTOP = 2;//左上
    public static final float CIRCLE_RIGHTTOP = 3;//右上
    public static final float CIRCLE_LEFTBOTTOM = 4;//左下
    public static final float CIRCLE_RIGHTBOTTOM = 5;//右下

    /**
     * This has the same three-segment layout as the canvas shape buffer, but draw only reads the
     * first eight floats, the four corners in strip order.
     */
    private static final float[] QUAD_VERTICES = {
            //quad drawn as GL_TRIANGLE_STRIP
            0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F,
            0.0F, 0.0F, 1.0F, 1.0F,
            0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F, 1.0F, 0.0F,
    };

    /**
     * Starts at the left-top quarter, and because the shader compares this value for equality it
     * should be one of the CIRCLE_ constants.
     */
    private float circleType = CIRCLE_LEFTTOP;//圆角的类型
    private FloatBuffer vertexBuffer = ByteBuffer.allocateDirect(QUAD_VERTICES.length * 32 / 8)
            .order(ByteOrder.nativeOrder()).asFloatBuffer();
    private Paint paint;
    private ArgbColor color;
    /**
     * Ring thickness in the quad's 0..1 units: 0.5 reaches the centre and fills a whole disc,
     * while 0 leaves only the boundary circle itself.
     */
    private float lineWidth;

    public CircleShader() {
        this.vertexBuffer.put(QUAD_VERTICES).flip();
    }

    public void setPaint(Paint paint) {
        this.paint = paint;
    }

    public void setColor(ArgbColor color) {
        this.color = color;
    }

    public void setCircleType(float circleType){
        this.circleType = circleType;
    }

    public void setLineWidth(@FloatRange(from = 0f, to = 0.5f) float lineWidth){
        this.lineWidth = lineWidth;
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
        return CircleShader.class.getName();
    }

    @Override
    public void draw(ShaderProgram shaderProgram,
                     float[] vertexTransMatrix, float[] texTransMatrix, float alpha,
                     Texture... textures) {

        // Here the locations are locals, looked up on every draw.
        int positionHandle = shaderProgram.getAttribLocation("a_position");
        int vertexTransHandle = shaderProgram.getUniformLocation("u_ver_trans");
        int colorHandle = shaderProgram.getUniformLocation("u_color");
        int lineWidthHandle = shaderProgram.getUniformLocation("lineWidth");
        int circleTypeHandle = shaderProgram.getUniformLocation("circleType");
        // color is read without a null check below, so setColor must be called before draw once
        // paint is set.
        if (paint == null) return;
        GLES20.glEnableVertexAttribArray(positionHandle);
        GLES20.glUniformMatrix4fv(vertexTransHandle, 1, false, vertexTransMatrix, 0);
        GLES20.glUniform4f(colorHandle, color.red, color.green, color.blue, color.alpha);
        GLES20.glUniform1f(lineWidthHandle, lineWidth);
        GLES20.glUniform1f(circleTypeHandle, circleType);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, getVertexBuffer());
        // A stride of 8 bytes and offset 0 read four xy points: (0,0),(1,0),(0,1),(1,1).
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 2 * 4, 0 * 4);
        // The strip covers the full quad, and the fragment shader makes every fragment outside the
        // kept ring transparent black.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    @Override
    public String getVertexShader() {

        // v_DrawRegionCoord carries the untransformed quad position, so the ring test runs in 0..1
        // quad space whatever the vertex matrix does. A matrix that scales x and y differently
        // therefore stretches the ring into an ellipse.
        return "attribute vec2 a_position;                                                        \n"
                + "uniform mat4 u_ver_trans;                                                         \n"
                + "uniform vec4 u_color;                                                             \n"
                + "varying vec2 v_DrawRegionCoord;                                                         \n"
                + "varying vec4 v_color;                                                             \n"
                + "void main() {                                                                     \n"
                + "   gl_Position = u_ver_trans * vec4(a_position, 0.0, 1.0);                        \n"
                + "   v_color = u_color;                                                             \n"
                + "   v_DrawRegionCoord = a_position.xy;                                                \n"
                + "}";
    }

    /**
     * Quarters are chosen by comparing the quad position with the centre. Type 2 keeps x < 0.5 and
     * y < 0.5, type 3 keeps x > 0.5 and y < 0.5, type 4 keeps x < 0.5 and y > 0.5, type 5 keeps x
     * > 0.5 and y > 0.5, and type 1 keeps the whole ring. Points exactly on x = 0.5 or y = 0.5
     * belong to no quarter and are written transparent.
     */
    @Override
    public String getFragmentShader() {
        // With lineWidth 0.1, subRadius is 0.4, so a fragment is in the ring when 0.16 <= dx*dx +
        // dy*dy <= 0.25. The point (0.9, 0.5) gives 0.16 and is kept, while the centre (0.5, 0.5)
        // gives 0 and becomes transparent.
        return "precision mediump float;                                                          \n" +
                "varying vec4 v_color;                                                             \n" +
                "varying vec2 v_DrawRegionCoord;                                                   \n" +
                "uniform float lineWidth;                                                          \n" +
                "uniform float circleType;                                                         \n" +
                "void main() {                                                                     \n" +
                "    float dx = v_DrawRegionCoord.x - 0.5;                                         \n" +
                "    float dy = v_DrawRegionCoord.y - 0.5;                                         \n" +
                "    float powVal = dx*dx + dy*dy;                                                 \n" +
                "    float subRadius = 0.5 - lineWidth;                                            \n" +   // radius = 0.5
                "    if(powVal >= subRadius * subRadius && powVal <= 0.5 * 0.5) {                  \n" +
                "       if (circleType == 1.0) {                                                     \n" +
                "         gl_FragColor = v_color;                                                  \n" +
                "       } else if (circleType == 5.0) {                                                                   \n" +// right bottom
                "           if (v_DrawRegionCoord.x > 0.5 && v_DrawRegionCoord.y > 0.5) {                                       \n" +
                "               gl_FragColor = v_color;                                            \n" +
                "           } else {                                                               \n" +
                "               gl_FragColor = vec4(0, 0, 0, 0);                                   \n" +
                "           }                                                                      \n" +
                "       } else if (circleType == 2.0) {                                                                   \n" +// left top
                "           if (v_DrawRegionCoord.x < 0.5 && v_DrawRegionCoord.y < 0.5) {                                       \n" +
                "               gl_FragColor = v_color;                                            \n" +
                "           } else {                                                               \n" +
                "               gl_FragColor = vec4(0, 0, 0, 0);                                   \n" +
                "           }                                                                      \n" +
                "       } else if (circleType == 3.0) {                                                                   \n" +// right top
                "           if (v_DrawRegionCoord.x > 0.5 && v_DrawRegionCoord.y < 0.5) {                                       \n" +
                "               gl_FragColor = v_color;                                            \n" +
                "           } else {                                                               \n" +
                "               gl_FragColor = vec4(0, 0, 0, 0);                                   \n" +
                "           }                                                                      \n" +
                "       } else if (circleType == 4.0) {                                                                   \n" +// left bottom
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
}
