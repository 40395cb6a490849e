package com.taobao.ugc.mini.viewmodel.attr;

/**
 * Limits of the video section (how many videos a post needs at least and may hold at most) and
 * the upload business code its files go up under.
 */
public class VideoAttr {

    public int minNum;

    public int maxNum;

    public String bizCode;
}
