/*
 * Outcome of one calculation pass: a ResultData list, the number of entries added, and HasMore
 * flags for both directions.
 */
package com.taobao.message.datasdk.calucatorcenter.model;

import android.support.annotation.Keep;

import com.taobao.message.datasdk.facade.model.ResultData;

import java.io.Serializable;
import java.util.List;

@Keep
public class CalculatorResultInfo<DATA> implements Serializable, Cloneable{


    private List<ResultData> resultDataList;
    private int addCount = 0;
    private HasMore hasMore;

    /**
     * The list is stored as passed, so later changes by the caller show through getResultDataList.
     */
    public CalculatorResultInfo(int addCount, HasMore hasMore,List<ResultData> resultDataList){
        this.addCount = addCount;
        this.resultDataList = resultDataList;
        this.hasMore = hasMore;

    }

    public int getAddCount() {
        return addCount;
    }

    public HasMore getHasMore() {
        return hasMore;
    }

    /**
     * Only the has-more state can change after construction; the list and the count are fixed.
     */
    public void setHasMore(HasMore hasMore) {
        this.hasMore = hasMore;
    }

    public List<ResultData> getResultDataList() {
        return resultDataList;
    }
}
