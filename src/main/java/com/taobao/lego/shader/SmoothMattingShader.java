/*
 * Composites an RGBA camera frame with a one-byte-per-pixel mask on a unit quad. setTextures hands
 * over CPU buffers and their sizes, and setFlip and setSmoothing set two uniforms. allocate
 * creates the two GL textures and the quad VBO, and each draw re-uploads both buffers into those
 * textures before drawing, so the buffers must still hold valid data at draw time. Nothing is
 * drawn until setTextures has supplied a mask.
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

public class SmoothMattingShader extends BaseShader {

    private static final float[] VERTICES = { 0.0f, 0.0f, 0.0f, 1.0f, 0.0f,
            0.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f,
            1.0f, 1.0f, 0.0f, 1.0f };

    /**
     * The buffers are kept by reference, so a caller writing into them later changes what the next
     * draw uploads.
     */
    private ByteBuffer maskData;//遮罩数据
    private int maskWidth;
    private int maskHeight;
    private ByteBuffer cameraData;//相机数据
    private int cameraWidth;
    private int cameraHeight;
    
    private int positionLocation = -1;
    private int texCoordLocation = -1;
    private int scaleLocation = -1;
    private int translationLocation = -1;
    private int mvpLocation = -1;
    private int flipLocation = -1;
    private int smoothLocation = -1;
    private int texCameraLocation = -1;
    private int texMaskLocation = -1;
    
    /**
     * Passed unchanged to the flip and smoothmatting uniforms; 0 and 0.5 apply until the setters
     * are called.
     */
    private int flip = 0;
    private float smoothing = 0.5f;

    /**
     * textures[0] holds the camera image and textures[1] the mask. Both are deleted in
     * release() together with the VBO.
     */
    private int[] textures;

    private FloatBuffer vertexBuffer;

    public SmoothMattingShader() {
        vertexBuffer = ByteBuffer.allocateDirect(VERTICES.length * 32 / 8)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) vertexBuffer.put(VERTICES)).flip();
    }
    
    /**
     * cameraData must be non-null whenever maskData is, because draw checks only the mask before
     * reading the camera buffer.
     */
    public void setTextures(ByteBuffer cameraData, int cameraWidth, int cameraHeight, ByteBuffer maskData, int maskWidth, int maskHeight) {
        this.maskData = maskData;
        this.maskWidth = maskWidth;
        this.maskHeight = maskHeight;
        this.cameraData = cameraData;
        this.cameraWidth = cameraWidth;
        this.cameraHeight = cameraHeight;
    }
    
    public void setFlip(int flip) {
        this.flip = flip;
    }
    
    public void setSmoothing(float smoothing) {
        this.smoothing = smoothing;
    }

    @Override
    protected boolean allocate() {
        textures = new int[2];
        GLES20.glGenTextures(2, textures, 0);
        // Clamping and linear, non-mipmap filtering keep both textures complete under ES 2.0 when
        // the camera or mask sizes are not powers of two.
        for(int i = 0; i < 2; i++) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[i]);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S,    
                    GLES20.GL_CLAMP_TO_EDGE);    
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T,    
                    GLES20.GL_CLAMP_TO_EDGE);    
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_MIN_FILTER, 
                    GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_MAG_FILTER, 
                    GLES20.GL_LINEAR);
        }

        GLES20.glGenBuffers(1, ids, 0);
        try {
            // bind this VBO
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, ids[0]);
            // The quad is 20 floats, or 80 bytes. The finally block leaves the array-buffer
            // binding at 0 even if the upload throws.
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
        GLES20.glDeleteTextures(2, textures, 0);
    }

    @Override
    public String getName() {
           return SmoothMattingShader.class.getName();
    }

    @Override
    public String getVertexShader() {
        return ShaderCode.MaskShaders.VS;
    }

    @Override
    public String getFragmentShader() {
        return ShaderCode.MaskShaders.FS;
    }

    @Override
    public void draw(ShaderProgram program, float[] mvp,
            float[] texcoordTrans,float alpha, 
             Texture...textures) {
        // Returning here also skips both uploads, so this call draws nothing.
        if (null == maskData) {
            return;
        }
        
        {
            // These uniform and attribute names must match ShaderCode.MaskShaders.
            positionLocation = program.getAttribLocation("attPosition");
            texCoordLocation = program.getAttribLocation("attUV");
            scaleLocation = program.getUniformLocation("scale");
            translationLocation = program.getUniformLocation("translation");
            texCameraLocation = program.getUniformLocation("tex_camera");
            texMaskLocation = program.getUniformLocation("tex_mask");
            mvpLocation = program.getUniformLocation("u_MVPMatrix");
            flipLocation = program.getUniformLocation("flip");
            smoothLocation = program.getUniformLocation("smoothmatting");
        }
        
        GLES20.glEnableVertexAttribArray(positionLocation);
        GLES20.glEnableVertexAttribArray(texCoordLocation);

        //顶点
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, getId());
        // vertex
        GLES20.glVertexAttribPointer(positionLocation, 3, GLES20.GL_FLOAT,
                false, 0, 0);
        // texcoord
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT,
                false, 0, 12 * 4);
        
        //遮罩数据  luminance img: width * height * 1
        {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            // bind texture
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textures[1]);
            ((Buffer) maskData).position(0);
            // Rewinding to 0 makes the upload start at the first byte. Each row is read at the
            // current unpack alignment, 4 by default, so a mask 250 pixels wide expects 252-byte
            // rows.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, 
             maskWidth, maskHeight, 0, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, maskData);
            // Sampler units must match the glActiveTexture calls: the mask is on unit 0 and the
            // camera on unit 1 below.
            GLES20.glUniform1i(texMaskLocation, 0);
        }
        //摄像头数据 rgba img: width * height * 4
        {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textures[0]);
            ((Buffer) cameraData).position(0);
            // A 1280 x 720 frame needs 3,686,400 bytes from position 0, and glTexImage2D
            // re-specifies the whole texture on every draw.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, 
                    cameraWidth, cameraHeight, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, cameraData);
        
            // camera sampler on unit 1, then the flip flag
            GLES20.glUniform1i(texCameraLocation, 1);
            GLES20.glUniform1i(flipLocation, flip); 
        }
        
        // set smoothing, scale, translation and mvp matrix
        GLES20.glUniform1f(smoothLocation, smoothing);
        // Scale and translation are fixed at identity values, so only the mvp matrix places the
        // quad.
        GLES20.glUniform1f(scaleLocation, 1f);
        GLES20.glUniform2f(translationLocation, 0f, 0f);
        // mvp is the vertex transform of Shader2.draw; it is read column-major because transpose
        // is false.
        GLES20.glUniformMatrix4fv(mvpLocation, 1, false, mvp, 0);
        
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 4);
    }

}
