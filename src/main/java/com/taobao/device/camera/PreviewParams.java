package com.taobao.device.camera;

/**
 * The output sizes asked of a camera ({width, height}); a null picture size turns picture
 * output off.
 */
public interface PreviewParams {
    void setPreviewSize(int[] size);

    int[] getPictureSize();

    void setPictureSize(int[] size);
}
