package com.taobao.tixel.android.camera;

/**
 * Interface for setting preview and picture sizes as int arrays and a recording hint, plus a
 * no-argument commit().
 */
public interface StreamConfiguration {
    public void commit();

    public void setPreviewSize(int [] previewSize);

    int[] getPictureSize();

    public void setPictureSize(int [] pictureSize);

    public void setRecordingHint(boolean isVideoCall);

}
