/*
 * Converts one data item into its ResultData form.
 */
package com.taobao.message.datasdk.calucatorcenter.inject;

import com.taobao.message.datasdk.facade.model.ResultData;

public interface IResultDataInject<DATA> {
    ResultData<DATA> getResultData(DATA data) ;
}
