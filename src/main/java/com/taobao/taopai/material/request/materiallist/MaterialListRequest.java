package com.taobao.taopai.material.request.materiallist;

import com.taobao.taopai.material.request.base.BaseMaterialParams;

/**
 * A page of the materials of a category: page, page size, sort order, the template id, the
 * category and the material type.
 */
public class MaterialListRequest extends BaseMaterialParams {

    private final int pageNum;
    private final int pageSize;
    private final int sortType;
    private final long templateId;
    private final long categoryId;
    private final int materialType;

    public MaterialListRequest(int pageNum, int pageSize, int sortType, long templateId, long categoryId,
                               int materialType) {
        this.pageNum = pageNum;
        this.pageSize = pageSize;
        this.sortType = sortType;
        this.templateId = templateId;
        this.categoryId = categoryId;
        this.materialType = materialType;
    }
}
