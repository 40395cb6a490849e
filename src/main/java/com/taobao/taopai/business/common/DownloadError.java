/*
 * Plain holder for a download failure's type, code and message, read by AnalyticsReporter.
 */
package com.taobao.taopai.business.common;

public class DownloadError{

    public int errorType;

    public String errorCode;

    public String errorMsg;

    public DownloadError(int type,String code,String msg){
        this.errorType = type;
        this.errorCode = code;
        this.errorMsg = msg;
    }
}
