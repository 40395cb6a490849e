/*
 * One selectable tool category: a string id, a display name and a checked flag.
 */
package com.taobao.live4anchor.college.data;

public class CollegeToolData {
    /**
     * "categoryId": "1",
     * "categoryName": "批量下架一次性处理大量下架宝贝",
     * "checked": 1
     */
    public String categoryId;
    public String categoryName;
    public boolean checked;
}
