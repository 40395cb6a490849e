/*
 * Holds the video tags that VideoTagItemViewHolder displays, each with a selected flag.
 */
package com.taobao.live4anchor.college.data;

import java.util.List;

/**
 * 视频标签列表
 */
public class VideoTagList {
    public List<VideoTag> tags;

    public static class VideoTag {
        public boolean selected;

        public String tagId;
        public String tagName;
    }
}
