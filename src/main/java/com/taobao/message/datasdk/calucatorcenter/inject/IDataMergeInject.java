/*
 * Merges a DataChange into a list of data given whether it is new, and maps data to its group id.
 */
package com.taobao.message.datasdk.calucatorcenter.inject;

import com.taobao.message.datasdk.calucatorcenter.model.DataChange;

import java.util.List;

public interface IDataMergeInject<DATA> {
    DataChange<DATA> mergeData(DataChange dataChange, boolean isNew, List<DATA> params) ;
    String getUniqueGroupId(DATA data);

}
