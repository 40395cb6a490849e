/*
 * Helpers for a GLES 2.0 renderer and for camera sizes. createShaderProgram compiles the two
 * embedded shader sources through loadShader and links them into a program whose fragment stage
 * turns three single-channel Y, U and V textures into RGB. squareVertices and coordVertices supply
 * the matching quad positions and texture coordinates. All GL helpers need a current GL context on
 * the calling thread. The camera helpers convert Camera.Size lists to MSize, pick a fixed output
 * resolution, and test whether camera 0 offers a given size.
 */
package com.taobao.taolive;

import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.opengl.GLES20;

import java.io.Serializable;
import java.nio.IntBuffer;
import java.util.List;

public class util implements Serializable {
    public static final int PRIORITY_BY_BIGGERNEAR = 4;
    public static final int PRIORITY_BY_BOTH = 3;
    public static final int PRIORITY_BY_RATIO = 1;
    public static final int PRIORITY_BY_SIZE = 2;
    /**
     * Each plane is read from its red channel, and U and V are shifted down by 0.5 so that chroma
     * is centred on zero before the matrix multiply.
     */
    public static String FRAG_SHADER = "varying lowp vec2 tc;      \nuniform sampler2D SamplerY;\nuniform sampler2D SamplerU;\nuniform sampler2D SamplerV;\nvoid main(void)            \n{                          \nmediump vec3 yuv;          \nlowp vec3 rgb;             \nyuv.x = texture2D(SamplerY, tc).r;     \nyuv.y = texture2D(SamplerU, tc).r - 0.5;\nyuv.z = texture2D(SamplerV, tc).r - 0.5;\nrgb = mat3( 1,1,1,0,-0.39465,2.03211,1.13983,-0.58060,0) * yuv;\ngl_FragColor = vec4(rgb, 1);\n}                          \n";
    public static String VERTEX_SHADER = "attribute vec4 vPosition;    \nattribute vec2 a_texCoord;   \nvarying vec2 tc;             \nvoid main()                  \n{                            \n   gl_Position = vPosition;  \n   tc = a_texCoord;          \n}                            \n";
    /**
     * Corners in the order bottom-left, bottom-right, top-left, top-right; coordVertices pairs
     * bottom-left with (0,1), so texture row 0 is drawn at the top.
     */
    public static float[] squareVertices = new float[]{-1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f};
    public static float[] coordVertices = new float[]{0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f};

    /**
     * Returns -1 when linking fails, and loadShader returns 0 for a shader that fails to compile,
     * so callers must check against those values rather than trust any nonzero result.
     */
    public static int createShaderProgram() {
        int vs = loadShader(35633, VERTEX_SHADER);
        int fs = loadShader(35632, FRAG_SHADER);
        int retProgram = GLES20.glCreateProgram();
        GLES20.glAttachShader(retProgram, vs);
        GLES20.glAttachShader(retProgram, fs);
        GLES20.glLinkProgram(retProgram);
        IntBuffer linkStatus = IntBuffer.allocate(1);
        GLES20.glGetProgramiv(retProgram, 35714, linkStatus);
        if (linkStatus.get(0) == 0) {
            return -1;
        }
        return retProgram;
    }

    public static int loadShader(int shaderType, String source) {
        int shader = GLES20.glCreateShader(shaderType);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        IntBuffer compiled = IntBuffer.allocate(1);
        GLES20.glGetShaderiv(shader, 35713, compiled);
        if (compiled.get(0) != 0) {
            return shader;
        }
        return 0;
    }

    /**
     * A null or empty list yields null, not an empty array; null entries stay null through
     * mapCameraSize2MSize.
     */
    public static MSize[] mapCameraSizeList2MSizeArray(List<Size> list) {
        if (list == null || list.size() == 0) {
            return null;
        }
        int len = list.size();
        MSize[] ret = new MSize[len];
        for (int i = 0; i < len; i++) {
            ret[i] = mapCameraSize2MSize(list.get(i));
        }
        return ret;
    }

    public static MSize mapCameraSize2MSize(Size size) {
        if (size != null) {
            return new MSize(size.width, size.height);
        }
        return null;
    }

    /**
     * Only preferredPictureSize.width is read, so preferredPictureSize must not be null; width
     * 1280 gives 1280x720, any other width such as 960 gives 640x480.
     */
    public static MSize getPreferredResolution(MSize[] pictureSizes, MSize prevSize, MSize preferredPictureSize, int type) {
        if (preferredPictureSize.width == 1280) {
            return new MSize(1280, 720);
        }
        return new MSize(640, 480);
    }

    /**
     * Sizes are matched by area alone, so asking for 1280x720 also accepts 720x1280. The result is
     * true only when both the picture and the preview lists match, and any exception, including
     * failure to open camera 0, gives false.
     */
    public static boolean checkIsCameraSupport(int width, int height) {
        boolean isSuportPrev;
        boolean isSuportPic = false;
        boolean isSuportPrev2 = false;
        try {
            Camera mCamera = Camera.open(0);
            List<Size> picSizes = mCamera.getParameters().getSupportedPictureSizes();
            List<Size> prevSizes = mCamera.getParameters().getSupportedPreviewSizes();
            // The camera is released before the loops, which need only the copied size lists.
            mCamera.release();
            boolean isBreak = false;
            for (int i = 0; i < picSizes.size(); i++) {
                Size mSize = picSizes.get(i);
                if (mSize.width * mSize.height == width * height) {
                    isBreak = true;
                    break;
                }
            }
            isSuportPic = isBreak;
            isBreak = false;
            for (int i = 0; i < prevSizes.size(); i++) {
                Size mSize2 = prevSizes.get(i);
                if (mSize2.width * mSize2.height == width * height) {
                    isBreak = true;
                    break;
                }
            }
            isSuportPrev2 = isBreak;
            isSuportPrev = isSuportPrev2;
            isSuportPrev2 = isSuportPic;
        } catch (Exception e) {
            e.printStackTrace();
            isSuportPrev = false;
        }
        return isSuportPrev2 & isSuportPrev;
    }

    /**
     * Reads one pending error code and throws with the op label, so call it right after the GL
     * step being checked.
     */
    public static void checkNoGLES2Error(String op) {
        int error = GLES20.glGetError();
        if (error != 0) {
            throw new RuntimeException(op + ": GLES20 error: " + error);
        }
    }

    /**
     * The new texture is left bound to target, and the four parameters apply to it.
     */
    public static int generateTexture(int target) {
        int[] textureHandles = new int[1];
        GLES20.glGenTextures(1, textureHandles, 0);
        int textureHandle = textureHandles[0];
        GLES20.glBindTexture(target, textureHandle);
        GLES20.glTexParameterf(target, 10241, 9729.0f);
        GLES20.glTexParameterf(target, 10240, 9729.0f);
        GLES20.glTexParameterf(target, 10242, 33071.0f);
        GLES20.glTexParameterf(target, 10243, 33071.0f);
        checkNoGLES2Error("generateTexture");
        return textureHandle;
    }
}
