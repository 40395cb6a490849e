/*
 * Callback interface that takes one ResultChangeInfo typed by the data and index types.
 */
package com.taobao.message.datasdk.calucatorcenter.observer;

import com.taobao.message.datasdk.facade.model.ResultChangeInfo;

public interface IDataObserver<DATA, INDEX> {

    void onDataChange(ResultChangeInfo<DATA, INDEX> resultChangeInfo);

}
