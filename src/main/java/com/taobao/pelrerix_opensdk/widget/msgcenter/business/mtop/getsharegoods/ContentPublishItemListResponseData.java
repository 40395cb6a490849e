/*
 * One page of publishable items: total and paging counters, the GoodCard list, and isEnd. The list
 * stays null unless filled.
 */
package com.taobao.pelrerix_opensdk.widget.msgcenter.business.mtop.getsharegoods;

import com.taobao.pelrerix_opensdk.widget.msgcenter.ui.model.GoodCard;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ContentPublishItemListResponseData implements IMTOPDataObject {
    public int total;
    public int totalPage;
    public int currentPage;
    public int pageSize;
    public List<GoodCard> list;

    public boolean isEnd;
}
