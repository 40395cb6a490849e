/*
 * Payload of a goods-list reply: a total item count and a list of GoodsLiveItem entries.
 */
package com.taobao.tblive_opensdk.business.goods;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class AnchorLiveGoodsResponseData implements IMTOPDataObject {
    public int totalNum;
    public List<GoodsLiveItem> itemListv1;

}
