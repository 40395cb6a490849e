package com.taobao.avplayer.playercontrol.goodslist;

/**
 * Told what the viewer does with an item of the goods list.
 */
public interface IDWItemClickCallBack {
    void openDetail(String url, String itemId, boolean isFavor);

    void addCart(String itemId, boolean isFavor);

    void loadMore();
}
