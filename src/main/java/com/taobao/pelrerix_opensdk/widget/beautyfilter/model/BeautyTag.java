package com.taobao.pelrerix_opensdk.widget.beautyfilter.model;

/**
 * One tab of the beauty panel: its label, its value (the beauty category it opens: skinType,
 * feature, fiveSenseOrgans; saved as the chosen tag) and whether it is the selected tab.
 */
public class BeautyTag {
    public String text;
    public String value;
    public boolean selected;

    public BeautyTag(String text, String value, boolean selected) {
        this.text = text;
        this.value = value;
        this.selected = selected;
    }
}
