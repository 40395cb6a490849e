/*
 * Holds the tags that TagItemViewHolder displays, each with a selected flag.
 */
package com.taobao.live4anchor.college.data;

import java.util.List;

/**
 * 标签列表
 */
public class TagList {
    public List<Tag2> tags;

    public static class Tag2 {
        public String name;
        /**
         * An Integer, unlike the String tagId in VideoTagList.
         */
        public Integer tagId;

        public boolean selected;
    }
}
