/*
 * Holds one extracted video frame: its full bitmap, a thumbnail, the video length and its position
 * indices.
 */
package com.taobao.android.ugcvision.template.modules.templateeditor.timeline.model;

import android.graphics.Bitmap;

import java.io.Serializable;

public class VideoFrame implements Serializable{
    public Bitmap frameBitmap;
    public Bitmap thumbnail;
    public long videoLength;
    public int frameIndex;

    public int innerIndex;
    public int videoMaterialIndex;
}
