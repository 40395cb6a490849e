/*
 * Like MainDataInfo but for one direction: a page of data, one cursor and one has-more flag, all
 * fixed at construction.
 */
package com.taobao.message.datasdk.calucatorcenter.model;

import java.io.Serializable;
import java.util.List;

public class MainSingleDataInfo<DATA,CURSOR> implements Serializable,Cloneable{
    private List<DATA> dataList ;
    private CURSOR cursor;
    private boolean hasMore;

    public MainSingleDataInfo(List<DATA> dataList,CURSOR cursor,boolean hasMore){
        this.dataList = dataList;
        this.cursor = cursor;
        this.hasMore = hasMore;
    }

    public List<DATA> getDataList() {
        return dataList;
    }

    public CURSOR getCursor() {
        return cursor;
    }

    public boolean isHasMore() {
        return hasMore;
    }
}
