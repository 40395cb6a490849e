/*
 * Holds one beauty option's display name, category id and on/off state, all three set by the
 * constructor.
 */
package com.taobao.pelrerix_opensdk.widget.beautyfilter.model;

public class KBBeautyTag {

    public boolean enable = false;

    public String name;

    public String categoryId;

    public KBBeautyTag(String name, String categoryId, boolean enable) {
        this.name = name;
        this.enable = enable;
        this.categoryId = categoryId;
    }
}
