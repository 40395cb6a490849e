/*
 * Mutable frame record handed along the chain; processors overwrite textureId in place, and
 * display gates AMOesProcessor.
 */
package com.taobao.android.alimedia.processor;

import java.nio.FloatBuffer;

public class AMProcessImageData {
    public FloatBuffer floatBuffer;
    public float[] faces;
    public int textureId;
    public float[] cameraMatrix;
    public int previewImgW;
    public int previewImgH;

    public boolean display;
}
