/*
 * Has the same shape as the dispatch callback, except that the reason arrives as a plain String.
 */
package com.taobao.message.datasdk.calucatorcenter.observer;

import com.taobao.message.datasdk.calucatorcenter.model.DataChange;

import java.util.List;

/**
 * 通知数据调度
 *
 */
public interface IMainDataChanObserver {

    void dispatchDataChange(String dataStructureIdentier, String reason, List<DataChange> dataChangeList);

}
