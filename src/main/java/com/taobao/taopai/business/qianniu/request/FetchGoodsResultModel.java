package com.taobao.taopai.business.qianniu.request;

import java.io.Serializable;
import java.util.List;

/** One page of the seller's goods: the goods, their total number and whether more follow. */
public class FetchGoodsResultModel implements Serializable {
    public int totalNum;
    public boolean hasNext;
    public List<GoodsItemDTO> data;

    /** A good of the list. */
    public static class GoodsItemDTO implements Serializable {
        public String itemId;
        public String title;
        public String picUrl;
        public String category;
    }
}
