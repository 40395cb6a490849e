/*
 * Carries an operation result: a main code taken from the ErrorCode_ constants, a sub-code and an
 * optional message. Both codes default to 0, which isOK treats as success.
 */
package com.taobao.messagesdkwrapper.syncsdk.model;

import android.support.annotation.Keep;

import java.io.Serializable;

@Keep
public class ResultCode implements Serializable {
    public ResultCode() {}
    /**
     * errMsg stays null here; new ResultCode(ErrorCode_LocalLogic, 0) gives codes 5 and 0, so
     * isOK() is false.
     */
    public ResultCode(int errCode, int errSubCode) {
        errorCode = errCode;
        this.errSubCode = errSubCode;
    }

    public int errorCode = 0;
    public int errSubCode = 0;
    public String errMsg;

    // 错误码定义
    public static final int ErrorCode_OK = 0;               // 成功
    public static final int ErrorCode_Unknown = 1;          // 未知
    public static final int ErrorCode_Net = 2;              // 网络
    public static final int ErrorCode_FileIO = 3;           // 文件IO
    public static final int ErrorCode_DB = 4;               // 本地DB
    public static final int ErrorCode_LocalLogic = 5;       // 本地逻辑
    public static final int ErrorCode_ServerLogic = 6;      // 服务端逻辑

    /**
     * Only errorCode is checked, so errorCode 0 with errSubCode 7 still counts as OK.
     */
    public boolean isOK() {
        return errorCode == ErrorCode_OK;
    }

    @Override
    public String toString() {
        return "ResultCode{" +
                    "errorCode=" + errorCode +
                    ", errSubCode=" + errSubCode +
                    ", errMsg='" + errMsg + '\'' +
                '}';
    }
}
