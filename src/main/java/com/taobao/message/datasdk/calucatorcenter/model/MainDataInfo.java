/*
 * One page of main data returned by IMainDataInject, together with the cursor and has-more flag at
 * each end. These let the next older or newer load continue from this page. All fields are set
 * once in the constructor and can only be read afterwards. The list is stored as passed, not
 * copied.
 */
package com.taobao.message.datasdk.calucatorcenter.model;

import android.support.annotation.Keep;

import java.io.Serializable;
import java.util.List;

@Keep
public class MainDataInfo<DATA,CURSOR> implements Serializable,Cloneable{
    private List<DATA> dataList ;
    private CURSOR oldCursor;
    private boolean oldHasMore;
    private CURSOR newCursor;
    private boolean newHasMore;

    /**
     * Arguments alternate cursor and flag: the old pair first, then the new pair.
     */
    public MainDataInfo(List<DATA> dataList,CURSOR oldCursor,boolean oldHasMore,CURSOR newCursor,boolean newHasMore){
        this.dataList = dataList;
        this.oldCursor = oldCursor;
        this.oldHasMore = oldHasMore;
        this.newCursor = newCursor;
        this.newHasMore = newHasMore;
    }

    public List<DATA> getDataList() {
        return dataList;
    }

    public CURSOR getOldCursor() {
        return oldCursor;
    }

    public boolean isOldHasMore() {
        return oldHasMore;
    }

    public CURSOR getNewCursor() {
        return newCursor;
    }

    public boolean isNewHasMore() {
        return newHasMore;
    }


}
