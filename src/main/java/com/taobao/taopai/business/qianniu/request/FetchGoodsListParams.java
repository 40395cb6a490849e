package com.taobao.taopai.business.qianniu.request;

/** Request data of the seller's goods list API: one page (from 1) of pageSize goods of a seller. */
public class FetchGoodsListParams {
    public int pageNo;
    public int pageSize;
    public long sellerId;

    public FetchGoodsListParams(int pageNo, int pageSize, long sellerId) {
        this.pageNo = pageNo;
        this.pageSize = pageSize;
        this.sellerId = sellerId;
    }
}
