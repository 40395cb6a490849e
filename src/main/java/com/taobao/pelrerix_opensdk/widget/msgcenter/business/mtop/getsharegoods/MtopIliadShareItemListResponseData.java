/*
 * One page of shareable items: counters, the GoodCard resultList, isEnd, and a String
 * nextStartTime. ContentPublishItemListResponseData has no nextStartTime and calls its item list
 * list instead.
 */
package com.taobao.pelrerix_opensdk.widget.msgcenter.business.mtop.getsharegoods;

import com.taobao.pelrerix_opensdk.widget.msgcenter.ui.model.GoodCard;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopIliadShareItemListResponseData implements IMTOPDataObject {
    public int total;
    public int totalPage;
    public int currentPage;
    public int pageSize;
    public List<GoodCard> resultList;
    public String nextStartTime;
    public boolean isEnd;
}
