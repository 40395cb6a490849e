/*
 * Mutable tag record: name, id, material type, template id, checked flag.
 */
package com.taobao.tblive_opensdk.widget.beautyfilter.model;

public class FilterTag {
    public String name;
    public long id;
    public int materialType;
    public long templateId;
    public boolean checked = false;
}
