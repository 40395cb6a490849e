/*
 * Draws one planar YUV frame as an RGB quad with OpenGL ES 2.0. Callers hand over a YUVData
 * holding three plane buffers and their row strides, plus a target width and height, through
 * setYUVData. onAttach must create the three plane textures before draw runs. Each draw uploads
 * the Y, U and V planes into texture units 0 to 2 and picks a vertex buffer: either a full-frame
 * quad, or one from calNewVertices whose texture coordinates crop the frame to the target aspect
 * ratio and hide stride padding. It then renders a blended triangle fan, and the fragment shader
 * converts the sampled YUV to RGB.
 */
package com.taobao.lego.shader;

import android.opengl.GLES20;
import android.util.Log;

import com.taobao.lego.base.program.IRProgram;
import com.taobao.lego.base.texture.IRTexture;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class YUVTextureShaderDescrible extends IFrameShaderDescribe {
	/**
	 * Twenty floats: twelve positions for a unit-square fan, then eight texture coordinates
	 * covering the whole texture. draw relies on this split when it starts the texture attribute
	 * 48 bytes in.
	 */
	private static final float mVerticesData[] = {
	        // X, Y, Z of the four fan vertices
	        0.f, 0.f, 0.f,
	        1.f, 0.f, 0.f,
	        1.f, 1.f, 0.f,
	        0.f, 1.f, 0.f,
	        // U, V of the four fan vertices
	        0.f, 0.f,
	        1.f, 0.f,
	        1.f, 1.f,
	        0.f, 1.f,
	    };
	   
	    /**
	     * Client-side copy of the current vertex data. When it is non-null, a GPU vertex buffer
	     * has already been generated, which both draw and calNewVertices test.
	     */
	    private FloatBuffer mBufferData;
	    private int mPositionAttribHandle = -1,mTextureAttribHandle = -1,mVertexTransUniformHandle = -1,mTextureTransUniformHandle= -1,mYSampleHandle= -1,mUSampleHandle= -1,mVSampleHandle= -1;
	    
	    /**
	     * isNull stays true until both the plane array and the stride array have been set with
	     * exactly three entries each. Passing null or a wrong-length array to either setter clears
	     * that array and marks the data null again, so the setters may be called in either order.
	     */
	    public static class YUVData
	    {
	    	private ByteBuffer[] mFrameYUV;
	    	private int[] mStrideYUV;
	    	private int width,height;
	    	private boolean isNull=true;
	    	
			public void setFrameYUV(ByteBuffer[] mFrameYUV) {
				if(mFrameYUV==null || mFrameYUV.length!=3)
				{
					this.mFrameYUV=null;
					isNull=true;
					return;
				}
				this.mFrameYUV = mFrameYUV;
				isNull=(this.mStrideYUV==null);
			}
			public ByteBuffer[] getFrameYUV() {
				return mFrameYUV;
			}
			public void setStrideYUV(int[] mStrideYUV) {
				if(mStrideYUV==null || mStrideYUV.length!=3)
				{
					this.mStrideYUV=null;
					isNull=true;
					return;
				}
				this.mStrideYUV = mStrideYUV;
				isNull=(this.mFrameYUV==null);
			}
			public int[] getStrideYUV() {
				return mStrideYUV;
			}
			public int getWidth() {
				return width;
			}
			public void setWidth(int width) {
				this.width = width;
			}
			public int getHeight() {
				return height;
			}
			public void setHeight(int height) {
				this.height = height;
			}
			public boolean isNull() {
				return isNull;
			}
	    }
	    
	    private YUVData mYUVData;
	    
	    /**
	     * Stores the frame and the target size. calNewVertices compares this size with the one it
	     * last built for, so changing only the frame never rebuilds a cropped buffer.
	     */
	    public void setYUVData(YUVData data,int yuvCalWidth,int yuvCalHeight)
	    {
	    	mYUVData=data;
	    	mYUVCalWidth=yuvCalWidth;
	    	mYUVCalHeight=yuvCalHeight;
	    }
	    
	    /**
	     * mUserYUVCalWidth and mUserYUVCalHeight record the target size that the current cropped
	     * vertex buffer was built for.
	     */
	    private int mYUVCalWidth,mYUVCalHeight,mUserYUVCalWidth,mUserYUVCalHeight;

		private int[] textureId_yuv;

	    @Override
		protected boolean onAttach() {
	    	// Index 0 holds Y, 1 holds U and 2 holds V, and draw binds them to texture units 0, 1
	    	// and 2 in that order. Wrap and filter modes are set once here, while the pixel
	    	// contents are replaced by glTexImage2D on every draw.
	    	textureId_yuv = new int[3];
	        GLES20.glGenTextures(3, textureId_yuv, 0);
	        
	        for (int i = 0; i < 3; i++) {
	            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId_yuv[i]);
	            GLES20.glTexParameteri(
	                GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S,
	                GLES20.GL_CLAMP_TO_EDGE);
	            GLES20.glTexParameteri(
	                GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T,
	                GLES20.GL_CLAMP_TO_EDGE);
	            GLES20.glTexParameteri(
	                GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER,
	                GLES20.GL_LINEAR);
	            GLES20.glTexParameteri(
	                GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER,
	                GLES20.GL_LINEAR);
	        }
	        
	        return true;
	    }

	    public int[] getTextureId_yuv() {
			return textureId_yuv;
		}

		@Override
	    protected void onDetach() {
	        // Releases the vertex buffer named in mName and the three plane textures.
	        // textureId_yuv is cleared so that a second detach skips the texture delete.
	        GLES20.glDeleteBuffers(1, mName, 0);
	        if (textureId_yuv != null) {
	            GLES20.glDeleteTextures(3, textureId_yuv, 0);
	            textureId_yuv = null;
	        }
	    }
	    
		@Override
		public String getDescirbeName() {
			return YUVTextureShaderDescrible.class.getName();
		}
		
	    @Override
	    public void draw(IRProgram program,float[] vertexMatrix,float[] textureMatrix,float alpha,IRTexture... textures ) {
	    	// Nothing is drawn until the frame holds both its three planes and its three strides.
	    	if(mYUVData==null || mYUVData.isNull())
	    		return;

	    	// A width of zero, or a luma stride equal to the width, means there is no padding to
	    	// hide, so the uncropped quad from mVerticesData is used. That quad is uploaded only
	    	// when no buffer exists yet. Any other width goes through calNewVertices instead.
	    	if(mYUVData.getWidth()==0 || mYUVData.getWidth()==mYUVData.getStrideYUV()[0])
	    	{
	    		if (mBufferData == null) {
	 	            // 32 / 8 is the byte size of a float, so the 20 floats take 80 bytes.
	 	            mBufferData = ByteBuffer.allocateDirect(mVerticesData.length * 32 / 8)
	 	                .order(ByteOrder.nativeOrder())
	 	                .asFloatBuffer();
	 	            ((Buffer) mBufferData.put(mVerticesData)).flip();
	 	            GLES20.glGenBuffers(1, mName, 0);
	 	            try {
	 	                GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mName[0]);
	 	                GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, mVerticesData.length * 32 / 8, mBufferData, GLES20.GL_STATIC_DRAW);
	 	            } finally {
	 	                GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
	 	            }
	 	        }
	    	}else
	    	{
	    		calNewVertices();
	    	}
	    	
	    	// Locations are looked up on every draw because the program arrives per call. The
	    	// names must match those in the shaders returned below.
	    	mPositionAttribHandle =  program.getAttribLocation("position");
			mTextureAttribHandle  = program.getAttribLocation("inputTextureCoordinate");
			mVertexTransUniformHandle =program.getUniformLocation("positionMatrix");
			mTextureTransUniformHandle =program.getUniformLocation("textureMatrix");
			
			mYSampleHandle=program.getUniformLocation("y_tex");
			mUSampleHandle=program.getUniformLocation("u_tex");
			mVSampleHandle=program.getUniformLocation("v_tex");
			
			GLES20.glEnableVertexAttribArray(mPositionAttribHandle);
			GLES20.glEnableVertexAttribArray(mTextureAttribHandle);
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, getName());
	        // Both attributes read tightly packed floats from the same bound buffer. Positions
	        // start at byte 0 and texture coordinates at byte 48, which is 12 floats times 4
	        // bytes.
	        GLES20.glVertexAttribPointer(mPositionAttribHandle, 3, GLES20.GL_FLOAT, false, 0, 0);
	        // texture coordinates follow the 12 position floats
	        GLES20.glVertexAttribPointer(mTextureAttribHandle, 2, GLES20.GL_FLOAT, false, 0, 3 * 16);

	        
	        //位置对齐的texture
		    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId_yuv[0]);
		    // The luma texture is stride pixels wide rather than width pixels, so each row's
		    // padding is uploaded too. calNewVertices trims that padding off through
		    // mStrideXValue.
		    GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0,
		    		GLES20.GL_LUMINANCE,
		    		mYUVData.getStrideYUV()[0],
		    		mYUVData.getHeight(),
		    		0,
		    		GLES20.GL_LUMINANCE,
		    		GLES20.GL_UNSIGNED_BYTE,
		    		mYUVData.getFrameYUV()[0]);
		    GLES20.glUniform1i(mYSampleHandle, 0);
		    
		    GLES20.glActiveTexture(GLES20.GL_TEXTURE0+1);
		    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId_yuv[1]);
		    // The chroma planes are uploaded at half the frame height with their own strides, as
		    // in a 4:2:0 layout. They are sampled with the same coordinates as luma, and linear
		    // filtering stretches them over the quad.
		    GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0,
		    		GLES20.GL_LUMINANCE,
		    		mYUVData.getStrideYUV()[1],
		    		mYUVData.getHeight()/2,
		    		0,GLES20.GL_LUMINANCE,
		    		GLES20.GL_UNSIGNED_BYTE,
		    		mYUVData.getFrameYUV()[1]);
		    GLES20.glUniform1i(mUSampleHandle, 1);
		    
		    GLES20.glActiveTexture(GLES20.GL_TEXTURE0+2);
		    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId_yuv[2]);
		    GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0,
		    		GLES20.GL_LUMINANCE,
		    		mYUVData.getStrideYUV()[2],
		    		mYUVData.getHeight()/2,
		    		0,
		    		GLES20.GL_LUMINANCE,
		    		GLES20.GL_UNSIGNED_BYTE,
		    		mYUVData.getFrameYUV()[2]);
		    GLES20.glUniform1i(mVSampleHandle, 2);
		    
			GLES20.glUniformMatrix4fv(mVertexTransUniformHandle, 1, false,vertexMatrix, 0);
			GLES20.glUniformMatrix4fv(mTextureTransUniformHandle, 1, false, textureMatrix, 0);
			
	        // Blending is switched on only around this draw and off again afterwards, so the state
	        // does not carry into later draws. The fragment shader always writes alpha 1.0.
	        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA,GLES20.GL_ONE_MINUS_SRC_ALPHA);
	        GLES20.glEnable(GLES20.GL_BLEND);
	        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 4);
	        GLES20.glDisable(GLES20.GL_BLEND);
	    }
	    
	    //计算新的顶点
	    private void calNewVertices()
	    {
	    	// Skips rebuilding while a buffer exists and the target size is unchanged.
	    	if(mBufferData!=null && mUserYUVCalWidth==mYUVCalWidth && mUserYUVCalHeight==mYUVCalHeight )
	    		return;
	    	
	    	float mStrideXValue=0.0f;
	    	if(mYUVData.getWidth()!=mYUVData.getStrideYUV()[0])
	    	{
	    		// This is the fraction of the texture width taken up by padding, subtracted from
	    		// the right-hand U coordinates below. For example, width 720 and stride 736 give
	    		// (16 + 0.5) / 736 ≈ 0.0224.
	    		mStrideXValue=(Math.abs(mYUVData.getWidth()-mYUVData.getStrideYUV()[0])+0.5f)/mYUVData.getStrideYUV()[0];
	    	}
	    	
	    	float[] verticesData=null;
	    	// This is the case where the target is smaller than the frame in both dimensions. For
	    	// a 1280x720 frame and a 640x480 target, calFitW is 2 and calFitH is 1.5. Since
	    	// calFitW is larger, yuvDataFitX = |720 − 480·2| / (2·480) / 2 = 0.125, which crops an
	    	// eighth of the width from each side to leave a 4:3 region. When both ratios are equal
	    	// nothing is cropped.
	    	if(mYUVCalWidth<mYUVData.getWidth() && mYUVCalHeight<mYUVData.getHeight())
	    	{//此种情况，直接取得中间矩形范围的纹理，对纹理进行裁剪后进行缩放。
	    		Log.e("botang","------------>type1");
	    		float calFitW=(float)mYUVData.getWidth()/(float)mYUVCalWidth;
	    		float calFitH=(float)mYUVData.getHeight()/(float)mYUVCalHeight;
	    		
	    		float yuvDataFitX=0.f,yuvDataFitY=0.0f;
	    		
	    		if(calFitW>calFitH)
	    		{//超出宽度需要裁剪纹理左右边
	    			yuvDataFitX=Math.abs(mYUVData.getHeight()-(float)mYUVCalHeight*calFitW)/(calFitW*(float)mYUVCalHeight)/2.0f;
	    		}else if(calFitW<calFitH)
	    		{//超出高度，需要裁剪纹理上下边
	    			yuvDataFitY=Math.abs(mYUVData.getWidth()-(float)mYUVCalWidth*calFitH)/(calFitH*(float)mYUVCalWidth)/2.0f;;
	    		}
	    		
	    		verticesData = new float[] {
	    			        // X, Y, Z
	    			        0.f, 0.f, 0.f,
	    			        1.f, 0.f, 0.f,
	    			        1.f, 1.f, 0.f,
	    			        0.f, 1.f, 0.f,
	    			        // U, V
	    			        yuvDataFitX, yuvDataFitY,
	    			        1.f-mStrideXValue-yuvDataFitX, yuvDataFitY,
	    			        1.f-mStrideXValue-yuvDataFitX, 1.f-yuvDataFitY,
	    			        yuvDataFitX, 1.f-yuvDataFitY,
	    			};
	    	}else
	    	{
	    		// The target is narrower than the frame but not shorter. Only the U coordinates
	    		// are inset, using the same formula as the wide-frame branch above.
	    		if(mYUVCalWidth<mYUVData.getWidth())
	    		{//只需要裁剪左右纹理
		    		Log.e("botang","------------>type2");
		    		float calFitW=(float)mYUVData.getWidth()/(float)mYUVCalWidth;
		    		float yuvDataFitX=0.f;
		    		yuvDataFitX=Math.abs(mYUVData.getHeight()-(float)mYUVCalHeight*calFitW)/(calFitW*(float)mYUVCalHeight)/2.0f;
		    		
		    		verticesData = new float[] {
		    			        // X, Y, Z
			    			    0.f, 0.f, 0.f,
			    			    1.f, 0.f, 0.f,
			    			    1.f, 1.f, 0.f,
			    			    0.f, 1.f, 0.f,
			    			    // U, V
			    			    yuvDataFitX, 0.f,
			    			    1.f-mStrideXValue-yuvDataFitX, 0.f,
			    			    1.f-mStrideXValue-yuvDataFitX, 1.f,
			    			    yuvDataFitX, 1.f,
		    			};
	    		}else if(mYUVCalHeight<mYUVData.getHeight())
	    		{//只需要裁剪上下纹理
	    			// The target is shorter than the frame but not narrower. Only the V
	    			// coordinates are inset, and U loses just the stride padding.
	    			Log.e("botang","------------>type3");
	    			float calFitH=(float)mYUVData.getHeight()/(float)mYUVCalHeight;
		    		float yuvDataFitY=0.f;
		    		yuvDataFitY=Math.abs(mYUVData.getWidth()-(float)mYUVCalWidth*calFitH)/(calFitH*(float)mYUVCalWidth)/2.0f;;
		    		
		    		verticesData = new float[] {
		    			        // X, Y, Z
			    			    0.f, 0.f, 0.f,
			    			    1.f, 0.f, 0.f,
			    			    1.f, 1.f, 0.f,
			    			    0.f, 1.f, 0.f,
			    			    // U, V
			    			    0.f, yuvDataFitY,
			    			    1.f-mStrideXValue, yuvDataFitY,
			    			    1.f-mStrideXValue, 1.f-yuvDataFitY,
			    			    0.f, 1.f-yuvDataFitY,
		    			};
		    		
	    		}else 
	    		{//此处计算的是裁剪过大的yuv纹理。
	    			Log.e("botang","------------>type4");
		    		// Here the target is at least as large as the frame in both dimensions, so the
		    		// ratios are taken as target over frame. For a 640x480 frame and a 1280x720
		    		// target, calFitW is 2 and calFitH is 1.5. This gives yuvDataFitY = |720 −
		    		// 480·2| / (2·480) / 2 = 0.125, trimming top and bottom to reach 16:9.
		    		float calFitW=(float)mYUVCalWidth/(float)mYUVData.getWidth();
		    		float calFitH=(float)mYUVCalHeight/(float)mYUVData.getHeight();
		    		
		    		float yuvDataFitX=0.f,yuvDataFitY=0.0f;
		    		
		    		if(calFitW>calFitH)
		    		{//超出高度，需要裁剪纹理上下边
		    			yuvDataFitY=Math.abs(mYUVCalHeight-(float)mYUVData.getHeight()*calFitW)/(calFitW*(float)mYUVData.getHeight())/2.0f;
		    		}else if(calFitW<calFitH)
		    		{//超出宽度需要裁剪纹理左右边
		    			yuvDataFitX=Math.abs(mYUVCalWidth-(float)mYUVData.getWidth()*calFitH)/(calFitH*(float)mYUVData.getWidth())/2.0f;;
		    		}
		    		
		    		verticesData = new float[] {
			    			        // X, Y, Z
			    			        0.f, 0.f, 0.f,
			    			        1.f, 0.f, 0.f,
			    			        1.f, 1.f, 0.f,
			    			        0.f, 1.f, 0.f,
			    			        // U, V
			    			        yuvDataFitX, yuvDataFitY,
			    			        1.f-mStrideXValue-yuvDataFitX, yuvDataFitY,
			    			        1.f-mStrideXValue-yuvDataFitX, 1.f-yuvDataFitY,
			    			        yuvDataFitX, 1.f-yuvDataFitY,
		    			};
                }
	    	}
	    	
	    	
	    	// Records the size this buffer was built for, which the early return above checks. A
	    	// new buffer name is generated into mName each time this point is reached.
	    	mUserYUVCalWidth=mYUVCalWidth;
	    	mUserYUVCalHeight=mYUVCalHeight;
		    mBufferData = ByteBuffer.allocateDirect(verticesData.length * 32 / 8)
		                .order(ByteOrder.nativeOrder())
		                .asFloatBuffer();
		    ((Buffer) mBufferData.put(verticesData)).flip();
		    GLES20.glGenBuffers(1, mName, 0);
		    try {
		        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mName[0]);
		        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, verticesData.length * 32 / 8, mBufferData, GLES20.GL_STATIC_DRAW);
		    } finally {
		        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
		     }
	    }
	    
	    
		@Override
		public String getFragmentShader() {
			// Y is offset by 16/255, and U and V are centred on 0.5 before the constant matrix is
			// applied. GLSL mat3 is column-major, so R = 1.164Y + 1.793V, G = 1.164Y − 0.213U −
			// 0.533V and B = 1.164Y + 2.112U. Luminance textures copy each byte into r, so .r
			// reads the plane value.
			return   "precision mediump float;\n"+
			        "varying vec2 textureCoordinate;\n"+
			        "uniform sampler2D y_tex;\n"+
			        "uniform sampler2D u_tex;\n"+
			        "uniform sampler2D v_tex;\n"+
			        "vec4 sample(vec2 p) {\n"+
			          "  vec3 yuv;"+
			          "  vec3 rgb;"+
			          "  yuv.r = texture2D(y_tex, p).r - (16.0 / 255.0);\n"+
			          "  yuv.g = texture2D(u_tex, p).r - 0.5;\n"+
			          "  yuv.b = texture2D(v_tex, p).r - 0.5;\n"+
			          " rgb = mat3(1.164,  1.164,  1.164,\n"+
			                       "                   0.0,   -0.213,  2.112,\n"+
			                       "                   1.793, -0.533,    0.0) * yuv;"+ // bt.709
			          "  return vec4(rgb, 1.0);\n"+
			        "}\n"+
			        "void main() {\n"+
			          "  gl_FragColor = sample(textureCoordinate);\n"+
			        "}\n";
		}
		@Override
		public String getVertexShader() {
			// Positions and texture coordinates are each multiplied by the matrices passed into
			// draw. The 3- and 2-component attributes are widened to vec4 with z defaulting to 0
			// and w to 1, so textureMatrix can also translate the coordinates.
			return  "attribute vec4 position;\n" +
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
		}
}
