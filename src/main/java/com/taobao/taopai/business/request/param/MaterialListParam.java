/*
 * Paging parameters for a material list query, adding material type, group, category and page
 * position to the base business fields.
 */
package com.taobao.taopai.business.request.param;

import java.io.Serializable;

public class MaterialListParam extends MaterialBaseParams implements Serializable {

    private static final long serialVersionUID = 2638440041539678331L;

    // 物料类型
    public int materialType;
    // 一级分类id
    public Long materialGroup;
    // 二级分类id
    public Long materialCategory;
    // 当前页
    public int page;
    // 每页条数
    public int pageSize;

    /**
     * Primitive longs are boxed into the Long fields, so objects built here never hold a null
     * group or category.
     */
    public MaterialListParam(String bizLine, String bizScene, int clientVer, long materialGroup, int materialType, long materialCategory, int page, int pageSize) {
        super(bizLine, bizScene, clientVer);
        this.materialType = materialType;
        this.materialGroup = materialGroup;
        this.materialCategory = materialCategory;
        this.page = page;
        this.pageSize = pageSize;
    }
}
