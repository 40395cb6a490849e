package com.taobao.taopai.business.qianniu.request;

import com.taobao.taopai.business.request.Response;

/** Response envelope of the seller's goods list API. */
public class FetchGoodsListResponse extends Response<FetchGoodsResultModel> {
}
