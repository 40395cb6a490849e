/*
 * Response model for a material list: items with public fields and a separate paging block with
 * page, page size and totals.
 */
package com.taobao.taopai.business.request.material.data;

import java.io.Serializable;
import java.util.ArrayList;

public class MaterialListResultModel implements Serializable {

    public ArrayList<MaterialItemInfo> result;
    public Paging paging;

    public static class MaterialItemInfo implements Serializable {
        /**
         * PasterData turns this int id into the string tid, and takes the type from its caller
         * rather than from materialType.
         */
        public int id;//tid
        public String name;//物料名称
        public long lastModified;//最后修改时间
        public String logoUrl;//cover的url
        public String resourceUrl;//下载路径
        public int materialType;//物料类型
        public String creatorName;//创作者
    }

    public static class Paging implements Serializable {
        public int page;//当前页
        public int pageSize;//每页个数
        public int totalPage;//总页数
        public int totalCnt;//总个数
    }

}
