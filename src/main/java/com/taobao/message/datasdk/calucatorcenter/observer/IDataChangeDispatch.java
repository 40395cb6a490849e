/*
 * Declares one callback that receives a data structure's identifier, a Reason and the list of
 * DataChange entries to dispatch.
 */
package com.taobao.message.datasdk.calucatorcenter.observer;

import com.taobao.message.datasdk.calucatorcenter.model.DataChange;
import com.taobao.message.datasdk.facade.model.Reason;

import java.util.List;

/**
 * 通知数据调度
 *
 */
public interface IDataChangeDispatch {

    void dispatchDataChange(String dataStructureIdentier, Reason reason, List<DataChange> dataChangeList);

}
