/*
 * Plain holder for a makeup option's name, material type, ids and switch.
 */
package com.taobao.pelrerix_opensdk.widget.beautyfilter.model;

public class KBMakeUpTag {

    public boolean enable = false;

    public int materialType;

    public String name;

    public long categoryId;
    public long templateId;

}
