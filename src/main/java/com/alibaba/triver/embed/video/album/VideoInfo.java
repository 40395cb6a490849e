package com.alibaba.triver.embed.video.album;

import android.graphics.Bitmap;

/** A video of the album grid: its thumbnail frame and its length in milliseconds. */
public class VideoInfo {
    public Bitmap frame;
    public long duration;
}
