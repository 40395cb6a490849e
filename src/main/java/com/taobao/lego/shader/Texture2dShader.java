/*
 * Draws one ordinary 2D texture onto a unit quad with vertex and texture-coordinate matrices and
 * an alpha factor. The constructor puts the quad into direct memory, and allocate copies it into a
 * VBO in ids[0]. draw binds that VBO, sets the uniforms for textures[0] and draws a four-vertex
 * fan, and release deletes the VBO. draw must follow allocate, since getId() names the VBO it
 * reads.
 */
package com.taobao.lego.shader;

import android.opengl.GLES20;

import com.taobao.lego.base.shader.ShaderProgram;
import com.taobao.lego.base.texture.Texture;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class Texture2dShader extends BaseShader {

	/** 4 vertices (x, y, z) followed by 4 texcoords (u, v), both in order：
	 *  0, 0;
	 *  1, 0;
	 *  1, 1;
	 *  0, 1;
	 */
	private static final float[] VERTICES = { 0.0f, 0.0f, 0.0f, 1.0f, 0.0f,
			0.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f,
			1.0f, 1.0f, 0.0f, 1.0f,
			};

	/**
	 * Refetched by name at every draw, so one instance can draw with different programs.
	 */
	private int positionLocation = -1;
	private int texCoordLocation = -1;
	private int textureLocation = -1;
	private int verTransLocation = -1;
	private int texTransLocation = -1;
	private int alphaLocation = -1;

	private FloatBuffer vertexBuffer;

	public Texture2dShader() {
		// 20 floats of 4 bytes give an 80-byte buffer in native order. flip rewinds it so
		// glBufferData reads from the first float.
		vertexBuffer = ByteBuffer.allocateDirect(VERTICES.length * 32 / 8)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
		((Buffer) vertexBuffer.put(VERTICES)).flip();
	}

	@Override
	public String getName() {
           return Texture2dShader.class.getName();
	}

	@Override
	protected boolean allocate() {
		GLES20.glGenBuffers(1, ids, 0);
		// Unbinding in finally keeps the array-buffer binding at 0 even if the upload throws, so
		// later client-side pointer calls are not redirected into this VBO.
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
			// With the VBO bound, pointer offsets are byte offsets: positions start at 0 with 3
			// floats each, and texcoords at 12 floats x 4 bytes = 48, both tightly packed with
			// stride 0.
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
			// Unit 0 matches the glActiveTexture call above. textures[0] must exist, and its
			// target must be GL_TEXTURE_2D for the sampler2D to read it.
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
		// A fan over the four corners forms two triangles, (0,1,2) and (0,2,3), filling the
		// square.
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 4);
	}

    @Override
    public String getVertexShader() {
        // The texcoord becomes (u, v, 1, 1), so the fourth matrix column shifts it. For example, a
        // matrix with y scale -1 and y offset 1 maps v 0 to 1, flipping the image vertically.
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
        // The sampled colour, alpha included, is multiplied by u_alpha, so a value of 0 draws
        // transparent black.
        return 
                "precision mediump float;                                                                  \n"+
                "uniform float u_alpha;                                                            \n"+
                "uniform sampler2D u_texture;                                                      \n"+
                "varying vec2 v_tcd;                                                               \n"+
                "                                                                                  \n"+
                "void main() {                                                                     \n"+
                "    gl_FragColor = texture2D(u_texture, v_tcd) * u_alpha;                         \n"+
                "}                                                                                \n";
    }
}
