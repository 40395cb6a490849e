/*
 * Single-method callback that receives the response data once ending a time-move succeeds.
 */
package com.taobao.pelrerix_opensdk.extend.timemoveCompat.timemove.content;

import com.taobao.pelrerix_opensdk.extend.timemoveCompat.timemoveBusiness.end.TimeMoveEndResponseData;

/**
 * 时间标签结束回调
 */
public interface ITimeMoveEndCallBack {

    void onEndSuccessCallBack(TimeMoveEndResponseData timeMoveEndResponseData);
}
