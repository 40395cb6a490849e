package com.taobao.taopai.business.module.upload;

import com.taobao.taopai.business.qianniu.request.FetchGoodsResultModel;

import java.io.Serializable;

/**
 * A goods item of the Qianniu shop, as the goods pages list and pick it.
 */
public class GoodsListItemModel implements Serializable {
    public String itemId;
    public String title;
    public String picUrl;
    public String category;
    public boolean selected;

    public GoodsListItemModel(FetchGoodsResultModel.GoodsItemDTO item) {
        this.itemId = item.itemId;
        this.title = item.title;
        this.picUrl = item.picUrl;
        this.category = item.category;
    }
}
