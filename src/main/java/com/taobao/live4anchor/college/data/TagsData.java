/*
 * Wraps a list of category filters, each with an id, a name and a selected flag.
 */
package com.taobao.live4anchor.college.data;

import java.util.List;

public class TagsData {

    public static class TagData {
        /**
         * "categoryId": 13,
         * "categoryName": "营销推广",
         * "checked": 0
         */
        public Integer categoryId;
        public String categoryName;
        public boolean checked;
    }
    public List<TagData> tagDataList;
}
