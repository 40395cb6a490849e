/*
 * Draws textures[0] onto a unit quad with the same VBO, attribute and uniform setup as the other
 * quad shaders, but takes its GLSL from ShaderCode.Texture. allocate must run before draw, because
 * draw binds the VBO whose id allocate stores.
 */
package com.taobao.lego.shader;

import android.opengl.GLES20;

import com.taobao.lego.base.shader.ShaderProgram;
import com.taobao.lego.base.texture.Texture;
import com.taobao.lego.utils.ShaderCode;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class TextureShader extends BaseShader {

	
	/**
	 * Three position floats per corner come first, then two texcoord floats per corner; draw's
	 * texcoord offset of 12 * 4 bytes depends on this order.
	 */
	private static final float[] VERTICES = { 0.0f, 0.0f, 0.0f, 1.0f, 0.0f,
			0.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f,
			1.0f, 1.0f, 0.0f, 1.0f };
	

	private int positionLocation = -1;
	private int texCoordLocation = -1;
	private int textureLocation = -1;
	private int verTransLocation = -1;
	private int texTransLocation = -1;
	private int alphaLocation = -1;

	private FloatBuffer vertexBuffer;

	public TextureShader() {
		super();
		// Sized at 80 bytes, 20 floats of 4 bytes each, matching the byte count passed to
		// glBufferData.
		vertexBuffer = ByteBuffer.allocateDirect(VERTICES.length * 32 / 8)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
		((Buffer) vertexBuffer.put(VERTICES)).flip();
	}

	@Override
	protected boolean allocate() {
		GLES20.glGenBuffers(1, ids, 0);
		try {
			// bind this VBO
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, ids[0]);
			// GL_STATIC_DRAW fits because the quad is uploaded once here and never changed.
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
	public String getName() {
		return TextureShader.class.getName();
	}

	@Override
	public String getVertexShader() {
		return ShaderCode.Texture.VS;
	}

	@Override
	public String getFragmentShader() {
		return ShaderCode.Texture.FS;
	}

	@Override
	public void draw(ShaderProgram program, float[] vertexTrans,
			float[] texcoordTrans, float alpha, Texture...textures) {
		{
			// These names must exist in ShaderCode.Texture's source; they are looked up at each
			// draw against the program passed in.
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

			GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
			// bind texture
			GLES20.glBindTexture(textures[0].getTarget(), textures[0].getId());
			// The sampler is set to unit 0, where textures[0] was just bound. The texture's own
			// getTarget decides whether a 2D or external target is bound, and it must agree with
			// the sampler type in ShaderCode.Texture.FS.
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

}
