/*
 * Logs callback results whose size looks wrong for the request that produced them. check counts
 * the response from a List or a MessageResult's data and logs when it reaches CHECK_SIZE. It then
 * counts the request from a List or an Int, skips the comparison when that count is unknown, and
 * when the response is larger logs and sends a report whose error code is banded by the
 * difference.
 */
package com.taobao.message.datasdk.facade.dataCompose.callbackhandle

import com.taobao.message.datasdk.facade.dataCompose.SlSReportConstant
import com.taobao.message.datasdk.monitor.MessageSlSReportHelper
import com.taobao.message.kit.util.MessageLog
import com.taobao.message.kit.util.TextUtils
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageResult

/**
 * @des 大小检测
 */
class CallbackSizeCheckStrategy<T>{

    companion object {
        /**
         * Threshold for the large-response log, and also the top band in the report codes.
         */
        const val CHECK_SIZE = 100
    }

    /**
     * 参数列表、响应列表对比
     */
    fun check(requestParams: Any?, response: T?, monitorAPI: String, monitorPoint : String) {
        //检测响应的数目不能达到100
        var respSize = getRespSize(response)
        if(respSize>=CHECK_SIZE){
            MessageLog.e(MonitorCallback.TAG, monitorAPI+":"+ monitorPoint+ ":responseSize="+respSize+", more than "+CHECK_SIZE)
        }

        //检测响应数目不能大于参数数目
        var reqSize = getReqSize(requestParams)
        // -1 marks a request whose size could not be determined, so no comparison is possible.
        if(reqSize==-1){
            return
        }
        if(respSize>reqSize){
            MessageLog.e(MonitorCallback.TAG, monitorAPI+":"+ monitorPoint+":respSize>reqSize:"+ respSize + ">" + reqSize)
            checkSizeSlsReport(respSize, reqSize, monitorAPI)
        }

    }

    private fun checkSizeSlsReport(respSize: Int, reqSize: Int, monitorAPI: String) {
        var slsErrorCode: String
        var size =respSize-reqSize
        // Bands: difference 1 to 10, 11 to 50, 51 to 99, and 100 or more; e.g. respSize 30 and
        // reqSize 5 give 25, reported under the over-50 code.
        if(size<=10){
            slsErrorCode = SlSReportConstant.APIErrorCode.DATA_RESP_SIZE_OVER_10
        }else if(size>10&&size<=50){
            slsErrorCode = SlSReportConstant.APIErrorCode.DATA_RESP_SIZE_OVER_50
        }else if(size>50&&size<100){
            slsErrorCode = SlSReportConstant.APIErrorCode.DATA_RESP_SIZE_OVER_100
        }else{
            slsErrorCode = SlSReportConstant.APIErrorCode.DATA_RESP_SIZE_OVER_101
        }
        //过滤掉差值<=10的情况，不上报
        if(!TextUtils.equals(slsErrorCode, SlSReportConstant.APIErrorCode.DATA_RESP_SIZE_OVER_10)){

            var monitorErrorMsg = "respSize>reqSize:"+ respSize + ">" + reqSize
            MessageSlSReportHelper.checkSizeSlsReport(slsErrorCode, monitorErrorMsg, monitorAPI)

        }
    }

    /**
     * Any other response type, or null data, counts as 0, so it never triggers either check.
     */
    private fun getRespSize(response: T?): Int{
        var respSize: Int = 0
        if (response != null) {
            if (response is List<*>) {
                respSize = response.size
            } else if (response is MessageResult) {
                // The data is cast to a list without checking the element type; only its size is
                // used.
                val list = response.getData() as List<Message>?
                if (list != null) {
                    respSize = list.size
                }
            }
        }
        return respSize
    }

    /**
     * An Int parameter is taken as the requested count itself; anything else, including null,
     * gives -1.
     */
    private fun getReqSize(requestParams: Any?): Int {
        var size: Int = -1
        if(requestParams != null){
            if(requestParams is List<*>){
                size = requestParams.size
            }else if(requestParams is Int){
                size = requestParams
            }
        }
        return size;
    }
}
