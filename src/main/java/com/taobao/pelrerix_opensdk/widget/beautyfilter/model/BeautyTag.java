package com.taobao.pelrerix_opensdk.widget.beautyfilter.model;

/**
 * One tab of the beauty panel: its label, the beauty category it opens (skinType, feature,
 * fiveSenseOrgans) and whether it is the selected tab.
 */
public class BeautyTag {
    public String text;
    public String type;
    public boolean selected;

    public BeautyTag(String text, String type, boolean selected) {
        this.text = text;
        this.type = type;
        this.selected = selected;
    }
}
