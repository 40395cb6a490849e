package com.taobao.taolive.room.gift.business;

import com.taobao.live4anchor.live.gift.viewmodel.GiftViewModel;
import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Answer of the gift list query (GiftListRequest): data holds the gifts with the reward campaign
 * and app key they are sent under. The data object is cached as a file, so it is Serializable.
 */
public class GiftListResponse extends NetBaseOutDo {
    private GiftListObject data;

    @Override
    public GiftListObject getData() {
        return data;
    }

    public void setData(GiftListObject data) {
        this.data = data;
    }

    public static class GiftListObject implements Serializable {
        public ArrayList<GiftViewModel> itemList;
        public String campaignId;
        public String appKey;
    }
}
