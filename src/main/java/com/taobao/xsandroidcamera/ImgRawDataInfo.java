/*
 * Describes one raw image frame for the native effect calls: its size, format and pixel bytes,
 * plus an optional face count, rectangle and landmarks set through updateFaceRect. Both setters
 * keep the array references they are given.
 */
package com.taobao.xsandroidcamera;

import java.io.Serializable;

public class ImgRawDataInfo implements Serializable{
    public int iWidth;
    public int iHeight;
    public int iFormat;
    /**
     * No method of this class sets or reads it.
     */
    public long lLen;
    public byte[] data;

    /**
     * Drives hasFaceInfo; zero or a negative value means no face.
     */
    public int facenNum;
    int[] faceRect;
    float[] faceLandmark;

    /**
     * Leaves lLen and the face fields unchanged.
     */
    public void updateRawDateInfo(byte[] pData, int iWidth, int iHeight, int iFormat) {
        this.data = pData;
        this.iWidth = iWidth;
        this.iHeight = iHeight;
        this.iFormat = iFormat;
    }

    public void updateFaceRect(int facenNum, int[] faceRect, float[] faceLandmark) {
        this.facenNum = facenNum;
        this.faceRect = faceRect;
        this.faceLandmark = faceLandmark;
    }

    public int[] getFaceRect() {
        return faceRect;
    }

    public float[] getFaceLandmark() {
        return faceLandmark;
    }

    /**
     * Checks only size and data; format and lLen are not checked.
     */
    public boolean isValid() {
        return iWidth > 0 && iHeight > 0 && data != null;
    }

    public boolean hasFaceInfo() {
        return facenNum > 0;
    }

    /**
     * The arrays print as their identity strings, not their contents.
     */
    public String toString(){
        return "[" +
                "width = " + iWidth + ", " +
                "height = " + iHeight + ", " +
                "format = " + iFormat + ", " +
                "data = " + data + ", "+
                "faceNum = " + facenNum + ", "+
                "faceRect = " + faceRect + ", "+
                "faceLandmark = " + faceLandmark + "]";
    }

}
