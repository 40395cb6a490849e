/*
 * Draws one external OES texture onto a unit quad, placed by a vertex matrix, sampled through a
 * texture-coordinate matrix, then scaled by alpha. The constructor copies the quad into a direct
 * buffer, and allocate stores it in a VBO whose id sits in ids[0]. draw must follow allocate
 * because it binds that id, and release deletes the VBO.
 */
package com.taobao.lego.shader;

import android.opengl.GLES20;

import com.taobao.lego.base.shader.ShaderProgram;
import com.taobao.lego.base.texture.Texture;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class ExternalOesShader extends BaseShader {

	/**
	 * Holds 80 bytes: 12 position floats for the corners (0,0), (1,0), (1,1), (0,1), then 8
	 * texcoord floats in the same corner order, so texcoords start at byte 48.
	 */
	private static final float[] VERTICES = { 0.0f, 0.0f, 0.0f, 1.0f, 0.0f,
			0.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f,
			1.0f, 1.0f, 0.0f, 1.0f };

	/**
	 * Refilled from the passed program at every draw, so these fields only hold the most recent
	 * program's values.
	 */
	private int positionLocation = -1;
	private int texCoordLocation = -1;
	private int textureLocation = -1;
	private int verTransLocation = -1;
	private int texTransLocation = -1;
	private int alphaLocation = -1;

	private FloatBuffer vertexBuffer;

	public ExternalOesShader() {
		// GL reads native-order direct memory. Flipping through Buffer sets the limit to 20 floats
		// and the position to 0, and avoids linking to the covariant FloatBuffer.flip of newer
		// Java releases.
		vertexBuffer = ByteBuffer.allocateDirect(VERTICES.length * 32 / 8)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
		((Buffer) vertexBuffer.put(VERTICES)).flip();
	}

	@Override
	public String getName() {
           return ExternalOesShader.class.getName();
	}

	@Override
	protected boolean allocate() {
		GLES20.glGenBuffers(1, ids, 0);
		// The finally block leaves GL_ARRAY_BUFFER unbound even if the upload throws.
		try {
			// bind this VBO
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, ids[0]);

			GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, (VERTICES.length * 32 / 8),
					vertexBuffer, GLES20.GL_STATIC_DRAW);
		} finally {
			// unbind vbo
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
		}

		return true;
	}

	@Override
	protected void release() {
		GLES20.glDeleteBuffers(1, ids, 0);
	}

	@Override
	public void draw(	ShaderProgram program, float[] vertexTrans,
			float[] texcoordTrans,float alpha, 
			 Texture...textures) {

		{
			positionLocation = program.getAttribLocation("a_position");
			texCoordLocation = program.getAttribLocation("a_texcoord");
			textureLocation = program.getUniformLocation("u_texture");
			verTransLocation = program.getUniformLocation("u_ver_trans");
			texTransLocation = program.getUniformLocation("u_tex_trans");
			alphaLocation = program.getUniformLocation("u_alpha");
		}
		GLES20.glEnableVertexAttribArray(positionLocation);
		GLES20.glEnableVertexAttribArray(texCoordLocation);

		{
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, getId());
			// vertex
			GLES20.glVertexAttribPointer(positionLocation, 3, GLES20.GL_FLOAT,
					false, 0, 0);
			// texcoord
			GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT,
					false, 0, 12 * 4);

			// texture
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
			// bind texture
			GLES20.glBindTexture(textures[0].getTarget(), textures[0].getId());
			// The sampler reads unit 0, where textures[0] was just bound. Only the first texture
			// is drawn, and its target must be external OES to match samplerExternalOES.
			GLES20.glUniform1i(textureLocation, 0);

			// set ver transform
			GLES20.glUniformMatrix4fv(verTransLocation, 1, false, vertexTrans,
					0);
			// set tex transform
			GLES20.glUniformMatrix4fv(texTransLocation, 1, false, texcoordTrans,
					0);
			// set alpha
			GLES20.glUniform1f(alphaLocation, alpha);
		}
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 4);
	}

    @Override
    public String getVertexShader() {
        // a_position gets only three components, so GL supplies w = 1. u_ver_trans then maps the
        // unit square, e.g. scale 2 and offset -1 turn x from 0..1 into clip space -1..1. The
        // texcoord is extended with z and w of 1 so the matrix's fourth column acts as a
        // translation.
        return 
                "uniform mat4 u_tex_trans;                                                                 \n"+
                "uniform mat4 u_ver_trans;                                                         \n"+
                "attribute vec4 a_position;                                                        \n"+
                "attribute vec2 a_texcoord;                                                        \n"+
                "varying vec2 v_tcd;                                                               \n"+
                "void main() {                                                                     \n"+
                "   v_tcd = (u_tex_trans * vec4(a_texcoord, 1.0, 1.0)).xy;                         \n"+
                "   gl_Position = u_ver_trans * a_position;                                        \n"+
                "}";
    }

    @Override
    public String getFragmentShader() {
        // Alpha scales all four channels, e.g. 0.5 halves both colour and opacity.
        return 
                "#extension GL_OES_EGL_image_external : require                                            \n"+
                "precision mediump float;                                                          \n"+
                "uniform float u_alpha;                                                            \n"+
                "uniform samplerExternalOES u_texture;                                             \n"+
                "varying vec2 v_tcd;                                                               \n"+
                "                                                                                  \n"+
                "void main() {                                                                     \n"+
                "    gl_FragColor = texture2D(u_texture, v_tcd) * u_alpha;                         \n"+
                "}                                                                                 \n";
    }
}
