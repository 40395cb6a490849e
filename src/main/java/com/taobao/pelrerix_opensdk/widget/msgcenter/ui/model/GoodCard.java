/*
 * Item record for one shareable goods row: name, picture, price and link, plus ExtendVal extras
 * and rule conditions; the getters simply return itemId, sourceId and itemPic.
 */
package com.taobao.pelrerix_opensdk.widget.msgcenter.ui.model;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class GoodCard implements IMTOPDataObject {
    public int sourceId;
    public int tabType;
    public String itemIcon;
    public String itemId;
    public String itemName;
    public String itemPic;
    public String itemPrice;
    public ExtendVal extendVal;
    public String itemH5TaokeUrl;
    /**
     * Only the first entry is read when a row is bound.
     */
    public List<Condition> conditions;
    public boolean favored;
    public boolean hasDiscount;
    public int groupNum;
    public boolean duplicate;

    public String getId() {
        return itemId;
    }

    public int getSourceID() {
        return sourceId;
    }

    public String getPicUrl() {
        return itemPic;
    }
}
