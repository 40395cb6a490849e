/*
 * Shared base for data structures that keep DATA items in order and report each mutation as
 * ResultChange entries. Subclasses pass in the unique-id provider, the comparator and two ordering
 * flags through the constructor. The result-data provider is set later through
 * setResultDataProvider. It must be set before any change is built, because every ResultChange
 * wraps getResultData(data), which calls that provider directly.
 */
package com.taobao.message.datasdk.calucatorcenter.structure;

import com.taobao.message.datasdk.calucatorcenter.inject.IResultDataInject;
import com.taobao.message.datasdk.calucatorcenter.inject.IUniqueIdInject;
import com.taobao.message.datasdk.facade.model.ExtData;
import com.taobao.message.datasdk.facade.model.ResultChange;
import com.taobao.message.datasdk.facade.model.ResultData;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public abstract class BaseDataStructure<DATA, INDEX> implements IDataStructure<DATA, INDEX> {
    protected IResultDataInject<DATA> mResultDataProvider;
    protected IUniqueIdInject<DATA> mIUniqueIdProvider;
    protected Comparator<DATA> mComparator;
    protected boolean oldToNew;
    /**
     * Subclasses read oldToNew and newDataAppend to decide where newly arriving items are placed.
     */
    protected boolean newDataAppend;

    public BaseDataStructure(IUniqueIdInject<DATA> iUniqueIdProvider, Comparator<DATA> comparator, boolean oldToNew, boolean newDataAppend) {
        this.mIUniqueIdProvider = iUniqueIdProvider;
        this.mComparator = comparator;
        this.oldToNew = oldToNew;
        this.newDataAppend = newDataAppend;
    }

    public void setResultDataProvider(IResultDataInject<DATA> resultDataProvider) {
        this.mResultDataProvider = resultDataProvider;
    }

    @Override
    public ResultData<DATA> getResultData(DATA data) {
        return mResultDataProvider.getResultData(data);
    }

    public Comparator getComparator() {
        return mComparator;
    }

    /**
     * Arrays.asList gives a fixed-size one-element list, so callers cannot add further changes to
     * it.
     */
    protected List<ResultChange<DATA, INDEX>> getResultChanges(int action, DATA data, INDEX index) {
        ResultChange<DATA, INDEX> resultChange = new ResultChange<>(action, getResultData(data), index);
        return Arrays.asList(resultChange);
    }

    protected List<ResultChange<DATA, INDEX>> getResultChanges(int action, DATA data, INDEX index, Map<String, ExtData> extMap) {
        ResultChange<DATA, INDEX> resultChange = getResultChange(action, data, index, extMap);
        return Arrays.asList(resultChange);
    }

    protected ResultChange<DATA, INDEX> getResultChange(int action, DATA data, INDEX index, Map<String, ExtData> extMap) {
        return new ResultChange<>(action, getResultData(data), index, extMap);
    }
}
