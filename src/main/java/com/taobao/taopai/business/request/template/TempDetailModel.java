/*
 * Holds a video template's details as read by fastjson. String-to-type setters handle fields the
 * service sends as text, and findTags derives the template's tag list from either its video info
 * or its segments.
 */
package com.taobao.taopai.business.request.template;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TempDetailModel implements Serializable {

    public String name;

    public List<SegmentsInfoBean> segmentsInfo;

    public VideoInfoBean videoInfo;

    public String logoUrl;

    public String tid;

    public String designerNick;

    public String downloadUrl;

    public boolean free;

    public String videoUrl;

    public String videoCover;

    @JSONField
    public void setIsFree(String isFree) {
        // Only the exact string "1" sets free; any other value, including null, makes it false.
        this.free = "1".equals(isFree);
    }

    // 获取模板包含的tag
    public List<String> findTags() {
        // Tags from videoInfo take priority and are returned as the same list, not a copy, so
        // changing the result changes the model.
        if (videoInfo != null && videoInfo.tags != null) {
            return videoInfo.tags;
        }
        // As a fallback, segment tags are gathered in order, skipping null segments and null tags
        // but keeping duplicates. For example, segment tags a, null, a give [a, a]. With neither
        // source the result is an empty list.
        List<String> tags = new ArrayList<>();
        List<SegmentsInfoBean> items = segmentsInfo;
        if (items == null)
            return tags;
        for (SegmentsInfoBean item : items) {
            if (item != null && item.tag != null)
                tags.add(item.tag);
        }
        return tags;
    }


    public static class VideoInfoBean implements Serializable {

        public String category;

        public String bgaudio;

        public String categoryId;

        public String durationSuggest;

        public String filter;

        public List<String> tags;

    }

    public static class SegmentsInfoBean implements Serializable {

        public int duration;

        public int in;

        public int out;

        public String name;

        public String desc;

        public String tag;

        public String cover;


        /**
         * Each of these setters uses Integer.parseInt, so null or non-numeric text throws
         * NumberFormatException out of the setter. For example, "1500" becomes 1500, but "1.5"
         * fails.
         */
        @JSONField
        public void setDuration(String durationStr) {
            this.duration = Integer.parseInt(durationStr);
        }

        @JSONField
        public void setIn(String inStr) {
            this.in = Integer.parseInt(inStr);
        }

        @JSONField
        public void setOut(String outStr) {
            this.out = Integer.parseInt(outStr);
        }
    }
}
