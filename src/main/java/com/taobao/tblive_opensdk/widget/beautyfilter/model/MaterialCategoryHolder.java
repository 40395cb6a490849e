/*
 * Mutable category entry for display, with a checked flag starting false.
 */
package com.taobao.tblive_opensdk.widget.beautyfilter.model;

public class MaterialCategoryHolder {
    public String name;

    public int materialType;

    public long id;

    public long templateId;

    public boolean checked = false;
}
