package com.taobao.pelrerix_opensdk.widget.msgcenter;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * A shop that can be shared from the share page: its id keys the selection, the rows show its
 * picture, rank badge and title.
 */
public class ShopCard implements IMTOPDataObject {
    public String shopId;
    public String shopName;
    public String shopPic;
    public String rankPic;

    public String getId() {
        return shopId;
    }

    public String getTitle() {
        return shopName;
    }

    public String getPicUrl() {
        return shopPic;
    }

    public String getRankUrl() {
        return rankPic;
    }
}
