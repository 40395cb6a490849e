/*
 * Paging query parameters for material data: material type, base template, sub-category and
 * channel filters, page position and material version.
 */
package com.taobao.taopai.business.request.material.data;

import java.io.Serializable;

public class MaterialDataRequestParam implements Serializable {

    /**
     * A fixed serial version keeps Java-serialized instances readable after compatible field
     * changes.
     */
    private static final long serialVersionUID = 2638440041539678331L;

    public int materialType;//物料类型
    /**
     * Boxed Long, so template and category may be null, which fastjson omits by default, unlike
     * the int fields that default to 0.
     */
    public Long templateId;//底模id
    public Long categoryId;//二级分类id
    public String channelCode;//频道
    public int currentPage; //当前页
    public int pageSize; //每页条数
    public int version; //物料版本

    public MaterialDataRequestParam(int materialType, Long templateId, Long categoryId, String channelCode,
                                    int currentPage, int pageSize, int version) {
        this.materialType = materialType;
        this.templateId = templateId;
        this.categoryId = categoryId;
        this.channelCode = channelCode;
        this.currentPage = currentPage;
        this.pageSize = pageSize;
        this.version = version;
    }
}
