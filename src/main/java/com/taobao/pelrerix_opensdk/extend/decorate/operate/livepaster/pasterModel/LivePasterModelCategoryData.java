package com.taobao.pelrerix_opensdk.extend.decorate.operate.livepaster.pasterModel;

/**
 * One paster category of the category request's "categoryList", read by field name, and whether it
 * is the selected one in the model popup's strip.
 */
public class LivePasterModelCategoryData {
    public String id;
    public String name;
    public boolean checked;
}
