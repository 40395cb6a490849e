/*
 * Callbacks for an explanation recording: cancelling it, finishing its record timer, and receiving
 * the current-speaking query result with the live and item ids it was asked for.
 */
package com.taobao.pelrerix_opensdk.extend.timemoveCompat.timemove;

import com.taobao.pelrerix_opensdk.extend.timemoveCompat.timemoveBusiness.currentspeaking.TimeMoveSpeakingResponseData;

public interface ITimeMoveCallBack {
    //取消录制
     void cancleTimeMove();
    
    public void finishRecordTimer(boolean isSuccess);
    
    /**
     * 查询当前讲解的时间数据返回
     * @param responseData
     */
    public void checkTimeMoveCurrentCallBack(TimeMoveSpeakingResponseData responseData, String liveId, String itemId);
    
}
