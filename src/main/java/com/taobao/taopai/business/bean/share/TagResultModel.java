package com.taobao.taopai.business.bean.share;

import java.io.Serializable;
import java.util.ArrayList;

/** The video tags the server offers for publishing, in groups (categories). */
public class TagResultModel implements Serializable {

    private ArrayList<GroupBean> groups;

    public ArrayList<GroupBean> getGroups() {
        return groups;
    }

    /** A category of tags. */
    public static class GroupBean implements Serializable {
        private String categoryId;
        private String categoryName;
        private ArrayList<TagsBean> tags;

        public String getCategoryId() {
            return categoryId;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public ArrayList<TagsBean> getTags() {
            return tags;
        }

        /** A tag that the user may choose. */
        public static class TagsBean implements Serializable {
            private String tagId;
            private String name;

            public String getTagId() {
                return tagId;
            }

            public String getName() {
                return name;
            }
        }
    }
}
