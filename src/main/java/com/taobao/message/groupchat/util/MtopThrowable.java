/*
 * Carries an Mtop error code and message as a Throwable and maps code/message pairs to display
 * texts, an icon and a button label for error views. createErrorInfo tests in a fixed order: a
 * code containing "DIS" (toast only), then API lock or overload, then network, then server, sign,
 * expiry or IM errors. Anything else yields null, meaning no custom display. buildMsgEmpty builds
 * the empty-list display directly, without any error.
 */
package com.taobao.message.groupchat.util;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.taobao.message.groupchat.R;

import java.util.HashMap;

import mtopsdk.mtop.util.ErrorConstant;

/**
 * Mtop原始错误
 */
public class MtopThrowable extends Throwable {

    /**
     * Codes that isAmpIMError treats as IM cloud errors; only the keys are read.
     */
    private static HashMap<String,String> AmpIMErrCodeMappingMap = new HashMap<String, String>();

    static {
        AmpIMErrCodeMappingMap.put("ERR_SYSTEM","");
    }

    private String mErrorCode;
    private String mErrorMsg;

    public MtopThrowable(String code, String message) {
        super(message);
        mErrorCode = code;
        mErrorMsg = message;
    }

    /**
     * 获取错误信息
     */
    @Nullable
    public CustomErrorInfo getErrorInfo(){
        // Passes an empty code, so the "DIS" branch is skipped and isAmpIMError("") is true. A
        // message that fails the lock and network checks therefore falls into the server-error
        // branch instead of returning null.
        return createErrorInfo("",mErrorMsg);
    }

    @Nullable
    public static CustomErrorInfo createErrorInfo(String errorCode, String errorMsg) {
        CustomErrorInfo result = new CustomErrorInfo();
        // Only the toast is set, taken from the message as is. The other texts stay null and
        // errorRes stays 0.
        if(errorCode.indexOf("DIS") >= 0){
            result.errorToastMsg = errorMsg;
        } else if(ErrorConstant.isApiLockedResult(errorCode) || ErrorConstant.isApiLockedResult(errorMsg)
                || errorMsg.equals("竟然被挤爆了") || errorMsg.equals("服务即将恢复") || errorMsg.contains("被挤爆")){
            // This branch also matches its own title and any message containing the overload
            // phrase, so mapping an already-mapped message again lands in the same branch.
            result.errorMsg = "服务即将恢复";
            result.errorSubMsg = "前方拥挤，亲稍等再试试~";
            result.errorBtnMsg = "刷新";
            result.errorRes = R.drawable.uik_limit_error_icon;
            result.errorToastMsg = "竟然被挤爆了，请稍后重试";
        } else if(ErrorConstant.isNetworkError(errorCode) || ErrorConstant.isNoNetwork(errorCode)
                || ErrorConstant.isNetworkError(errorMsg) || ErrorConstant.isNoNetwork(errorMsg) || errorMsg.equals("网络竟然崩溃了")){
            result.errorMsg = "网络竟然崩溃了";
            result.errorSubMsg = "别着急，试试看刷新页面~";
            result.errorBtnMsg = "刷新";
            result.errorRes = R.drawable.uik_error_icon;
            result.errorToastMsg = "网络竟然崩溃了，请稍后重试";
        } else if(ErrorConstant.isMtopServerError(errorCode) || ErrorConstant.isIllegelSign(errorCode)
                || ErrorConstant.is41XResult(errorCode) || ErrorConstant.isExpiredRequest(errorCode) || isAmpIMError(errorCode)
                || ErrorConstant.isMtopServerError(errorMsg) || ErrorConstant.isIllegelSign(errorMsg)
                || ErrorConstant.is41XResult(errorMsg) || ErrorConstant.isExpiredRequest(errorMsg) || errorMsg.equals("服务竟然出错了")) {
            // Covers server, sign, 41X, expired-request and IM errors; isAmpIMError also matches a
            // null or empty code.
            result.errorMsg = "服务竟然出错了";
            result.errorSubMsg = "别着急，试试看刷新页面~";
            result.errorBtnMsg = "刷新";
            result.errorRes = R.drawable.uik_sys_error_icon;
            result.errorToastMsg = "服务竟然出错了，请稍后重试";
        } else {
            if(!ErrorConstant.isMtopSdkError(errorCode)
                    && !ErrorConstant.isSystemError(errorCode)
                    && !ErrorConstant.isMtopSdkError(errorMsg)
                    && ErrorConstant.isSystemError(errorMsg)){
            }
            // Unmatched errors produce no CustomErrorInfo, and callers get null.
            return null;
        }
        return result;
    }

    public String getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMsg() {
        return mErrorMsg;
    }

    public static MtopThrowable buildServerError(){
        return new MtopThrowable("-1", "FAIL_SYS_");
    }

    public static MtopThrowable buildNetworkError(){
        return new MtopThrowable("-1", "ANDROID_SYS_NETWORK_ERROR");
    }

    /**
     * Empty-list display with no button text or toast, so those fields stay null.
     */
    public static CustomErrorInfo buildMsgEmpty(){
        CustomErrorInfo customErrorInfo = new CustomErrorInfo();
        customErrorInfo.errorMsg = "竟然一条消息都没有";
        customErrorInfo.errorSubMsg = "";
        customErrorInfo.errorRes = R.drawable.empty_message;
        return customErrorInfo;
    }

    /**
     * Holds what TBErrorViewBuilder shows: title, subtitle, button label, toast text and a
     * drawable resource id, which is 0 when unset.
     */
    public static class CustomErrorInfo {
        public String errorMsg;
        public String errorSubMsg;
        public String errorBtnMsg;
        public String errorToastMsg;
        public int errorRes;
    }

    /**
     * 是否是IM云端错误
     */
    public static boolean isAmpIMError(String errorCode){
        // True for a null or empty code or any key of the mapping table, which currently holds
        // only "ERR_SYSTEM".
        return TextUtils.isEmpty(errorCode) || AmpIMErrCodeMappingMap.containsKey(errorCode);
    }
}
