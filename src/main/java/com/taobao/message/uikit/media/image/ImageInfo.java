/*
 * Holds an image's normal, preview and original paths, its original pixel size, a type and an
 * extra string.
 */
package com.taobao.message.uikit.media.image;

public class ImageInfo {
    public String normalPath;
    public String previewPath;
    public String origPath;
    public int origHeight;
    public int origWidth;
    public String type;
    public String other;

    /**
     * Assigns each field from the argument except type, which keeps its current value; a null
     * argument throws NullPointerException.
     */
    public void copy(ImageInfo imageInfo) {
        this.previewPath = imageInfo.previewPath;
        this.normalPath = imageInfo.normalPath;
        this.origPath = imageInfo.origPath;
        this.origWidth = imageInfo.origWidth;
        this.origHeight = imageInfo.origHeight;
        this.other = imageInfo.other;
    }
}
