package com.taobao.taopai.material.bean;

import java.io.Serializable;

/**
 * One material category (a tab of a material panel): its id, name and the extra settings the
 * server sends as JSON.
 */
public class MaterialCategoryBean implements Serializable {

    private long categoryId;
    private String name;
    private Extend extend;

    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Extend getExtend() {
        return extend;
    }

    public void setExtend(Extend extend) {
        this.extend = extend;
    }

    /** Extra settings of a category, parsed from the category's extend JSON. */
    public static class Extend implements Serializable {
    }
}
