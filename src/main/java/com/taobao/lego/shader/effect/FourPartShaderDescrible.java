/*
 * Draws the input texture tiled 2x2 over a unit quad. The constructor packs four XYZ positions,
 * followed by four UV pairs, into a direct buffer. onAttach uploads that buffer to a GL array
 * buffer stored in mName, and onDetach deletes it. Between them, draw binds textures[0] to unit 0
 * and issues a four-vertex triangle fan, and the fragment shader doubles each UV coordinate within
 * its half so every quarter of the quad samples the whole texture.
 */
package com.taobao.lego.shader.effect;

import android.opengl.GLES20;

import com.taobao.lego.base.program.IRProgram;
import com.taobao.lego.base.texture.IRTexture;
import com.taobao.lego.shader.IFrameShaderDescribe;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * 将输入纹理按2x2平铺绘制
 */

public class FourPartShaderDescrible extends IFrameShaderDescribe {

    /**
     * Positions and texture coordinates sit in two blocks rather than interleaved: 12 position
     * floats, then 8 UV floats, 20 floats or 80 bytes in total. The two attribute pointers in draw
     * depend on this order.
     */
    private static final float[] mVerticesData = {
            // X, Y, Z
            0.f, 0.f, 0.f,
            1.f, 0.f, 0.f,
            1.f, 1.f, 0.f,
            0.f, 1.f, 0.f,
            // U, V
            0.f, 0.f,
            1.f, 0.f,
            1.f, 1.f,
            0.f, 1.f,
    };
    /**
     * Refreshed from the program on every draw; -1 only means no draw has run yet.
     */
    private int mPositionAttribHandle = -1;
    private int mTextureAttribHandle = -1;
    private int mTexture1UniformHandle = -1;
    private int mVertexTransUniformHandle = -1;

    /**
     * position
     */
    private FloatBuffer mBufferData;

    public FourPartShaderDescrible() {
        /**
         * mesh data of 2D rectangle
         */
        final int BYTES_PER_FLOAT = 32 / 8;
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
        // Needs a current GL context; the name written to mName[0] is the one onDetach deletes.
        GLES20.glGenBuffers(1, mName, 0);
        try {
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mName[0]);
            GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, mVerticesData.length * BYTES_PER_FLOAT, this.mBufferData, GLES20.GL_STATIC_DRAW);
        } finally {
            // Unbinding in finally resets GL_ARRAY_BUFFER to 0 even when the upload throws.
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
        return FourPartShaderDescrible.class.getName();
    }

    @Override
    public void draw(IRProgram programHandle, float[] vertexTransMatrix, float[] fragTransMatrix, float aspectRatio, IRTexture... textures) {
        mPositionAttribHandle = programHandle.getAttribLocation("a_Position");
        mTextureAttribHandle = programHandle.getAttribLocation("a_TextureCoordinates");
        mTexture1UniformHandle = programHandle.getUniformLocation("u_InputTexture");
        mVertexTransUniformHandle = programHandle.getUniformLocation("u_MVPMatrix");

        GLES20.glEnableVertexAttribArray(mPositionAttribHandle);
        GLES20.glEnableVertexAttribArray(mTextureAttribHandle);
        /**
         * input mesh for program
         */
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, getName());
        // A stride of 0 means tightly packed data: positions start at byte 0 and UVs at byte 48,
        // right after the 4 x 3 x 4 bytes of positions.
        GLES20.glVertexAttribPointer(mPositionAttribHandle, 3, GLES20.GL_FLOAT, false, 0, 0);
        GLES20.glVertexAttribPointer(mTextureAttribHandle, 2, GLES20.GL_FLOAT, false, 0, 12 * 4);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // At least one texture must be passed, because an empty varargs array throws here before
        // anything is drawn.
        GLES20.glBindTexture(textures[0].getTextureTarget(), textures[0].getName());//input texture
        GLES20.glUniform1i(mTexture1UniformHandle, 0);

        GLES20.glUniformMatrix4fv(mVertexTransUniformHandle, 1, false, vertexTransMatrix, 0);//vertex trans matrix

        // The fan over (0,0),(1,0),(1,1),(0,1) covers the unit square with two triangles.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 4);
    }

    @Override
    public String getFragmentShader() {
        // Example: uv.x values of 0.25 and 0.75 both map to 0.5, so the left and right halves
        // sample the same texture column. At exactly 1.0 the second branch yields 1.0, which fract
        // turns into 0.0.
        return "precision mediump float;\n" +
                "varying highp vec2 v_TextureCoordinates;\n" +
                "uniform sampler2D u_InputTexture;\n" +
                "void main() {\n" +
                "   vec2 uv = v_TextureCoordinates;\n" +
                "   if (uv.x <= 0.5) {\n" +
                "       uv.x = uv.x * 2.0;\n" +
                "   } else {\n" +
                "       uv.x = (uv.x - 0.5) * 2.0;\n" +
                "   }\n" +
                "   if (uv.y <= 0.5) {\n" +
                "       uv.y = uv.y * 2.0;\n" +
                "   } else {\n" +
                "       uv.y = (uv.y - 0.5) * 2.0;\n" +
                "   }\n" +
                "    gl_FragColor = texture2D(u_InputTexture, fract(uv));\n" +
                "}";
    }

    @Override
    public String getVertexShader() {
        // a_Position is declared vec4 but is fed three floats, so GL fills w with 1.0 before the
        // matrix multiply.
        return "attribute vec4 a_Position;\n" +
                "attribute vec2 a_TextureCoordinates;\n" +
                "uniform mat4 u_MVPMatrix; \n" +
                "varying vec2 v_TextureCoordinates;\n" +
                "\n" +
                "void main() {\n" +
                "    v_TextureCoordinates = a_TextureCoordinates;\n" +
                "    gl_Position = u_MVPMatrix * a_Position;\n" +
                "}";
    }
}
