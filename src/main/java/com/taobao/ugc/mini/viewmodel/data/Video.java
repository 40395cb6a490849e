package com.taobao.ugc.mini.viewmodel.data;

/**
 * A video added to a post: the recorded file and its cover on the device, and their URLs once
 * uploaded.
 */
public class Video {

    public String localVideoUrl;

    public String localCoverUrl;

    public String videoUrl;

    public String coverUrl;
}
