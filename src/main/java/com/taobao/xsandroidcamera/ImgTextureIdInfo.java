/*
 * Describes a GPU texture for the native effect calls by size, format and texture id.
 */
package com.taobao.xsandroidcamera;

import java.io.Serializable;

public class ImgTextureIdInfo implements Serializable{
    public int iWidth;
    public int iHeight;
    public int iFormat;
    public int iId;

    /**
     * Sets only iId; width, height and format are written directly to the public fields.
     */
    public void setiTextureId(int iTextureId){
        iId = iTextureId;
    }

    public String toString(){
        return "[" +
                "width = " + iWidth + ", " +
                "height = " + iHeight + ", " +
                "format = " + iFormat + ", " +
                "Id = " + iId + "]";
    }
}
