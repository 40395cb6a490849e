package com.taobao.xsandroidcamera;

import java.io.Serializable;

/**
 * Where the beauty engine draws a sticker image on the frame: the four corners of its quad, in
 * frame pixels, and whether the position holds (a face was found). Fields are read by name from
 * native code (AlBeautify.UpdateUsrImgResInfoForChartletEffect).
 */
public class ResourceVertexPosition implements Serializable {
    public boolean bIfAvailable;
    public float fLeftUpPoint_X;
    public float fLeftUpPoint_Y;
    public float fRightUpPoint_X;
    public float fRightUpPoint_Y;
    public float fLeftBottomPoint_X;
    public float fLeftBottomPoint_Y;
    public float fRightBottomPoint_X;
    public float fRightBottomPoint_Y;
}
