package com.valtebex.taolive.sdk.model.message;

import java.io.Serializable;

/** The room's goods list (pushed or polled), with the room's item count. */
public class ShareGoodsListMessage implements Serializable {
    public int totalCount;
    public ShareGoodMessage[] goodsList;
}
