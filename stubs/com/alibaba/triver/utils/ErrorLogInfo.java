// Stand-in for the mini-app container SDK's error log record com.alibaba.triver.utils.ErrorLogInfo (outside code): the fields its readers use.
package com.alibaba.triver.utils;

public class ErrorLogInfo extends LogInfo {
    public String subType;
    public String errorCode;
    public String errorMsg;
}
