package com.taobao.android.minivideo.video;

import java.io.Serializable;

/**
 * The recorded clip that RecordVideoActivity broadcasts under "video_model": its file, duration in
 * seconds, size in pixels and file size in KB.
 */
public class VideoModel implements Serializable {
    public String apFilePath;
    public long duration;
    public long width;
    public long height;
    public double size;
}
