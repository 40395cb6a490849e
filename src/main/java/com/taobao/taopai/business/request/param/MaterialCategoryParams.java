/*
 * Parameters for a category query: the base business fields plus a top-level group, material type
 * and last-modified time.
 */
package com.taobao.taopai.business.request.param;

import java.io.Serializable;

public class MaterialCategoryParams extends MaterialBaseParams implements Serializable {

    // 一级分类id
    public long materialGroup;
    // 物料类型
    public int materialType;
    // 最后一次修改时间
    public long lastModified;

    /**
     * No defaults are applied here: an empty bizLine stays empty unless first passed through
     * adjustBizParam.
     */
    public MaterialCategoryParams(String bizLine, String bizScene, int clientVer, long materialGroup, int materialType, long lastModified) {
        super(bizLine, bizScene, clientVer);
        this.materialGroup = materialGroup;
        this.materialType = materialType;
        this.lastModified = lastModified;
    }
}
