package com.taobao.taopai.material.request.materialcategory;

import com.taobao.taopai.material.request.base.BaseMaterialParams;

/**
 * A page of the categories under a parent category (page, parent category id).
 */
public class MaterialCategoryRequest extends BaseMaterialParams {

    private final int pageNum;
    private final int categoryId;

    public MaterialCategoryRequest(int pageNum, int categoryId) {
        this.pageNum = pageNum;
        this.categoryId = categoryId;
    }
}
