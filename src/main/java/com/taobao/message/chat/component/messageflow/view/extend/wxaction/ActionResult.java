/*
 * Carries the outcome of an action method: a success flag, a data map, an optional Intent and
 * Context, and error info. A new ActionResult reports failure, which ActionBridge returns for
 * every refused or non-returning call.
 */
package com.taobao.message.chat.component.messageflow.view.extend.wxaction;

import android.content.Context;
import android.content.Intent;

import com.taobao.message.kit.util.CollectionUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Business对象中，调用的方法签名，如下。
 * <i><code>
 * @WANGWANG
 * public ActionResult SetMessageReaded(Map<String, String> uriParams){
 *      return new ActionResult();
 * }
 * </code>
 * </i>
 */
public class ActionResult {

    private static final String RET_MSG = "retMsg";

    private Intent intent;
    private boolean isSuccess = false;
    private Map<String,Object> dataMap = new HashMap<String, Object>();
    private Context context;
    private Error errorInfo;

    public Intent getIntent() {
        return intent;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    /**
     * A null key or value is ignored, so the map never holds nulls added through this method.
     */
    public void addData(String key,Object value){
        if (key != null && value!= null){
            dataMap.put(key,value);
        }
    }

    /**
     * When CollectionUtil.isEmpty reports the argument empty, the current map is kept; otherwise
     * the given map replaces it by reference, so later addData calls write into the caller's map.
     */
    public void setData(Map<String, Object> datas){
        if(!CollectionUtil.isEmpty(datas))
            dataMap = datas;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public Map<String,Object> getDataMap(){
        return dataMap;
    }

    public Context getContext(){
        return context;
    }

    public void setContext(Context context){
        this.context = context;
    }

    public void setErrorInfo(String code, String errorInfo) {
        this.errorInfo = new Error(code, errorInfo);
    }

    public Error getErrorInfo() {
        return errorInfo;
    }

    /**
     * Holds the code and message that ActionBridge reports to MsgMonitor when a call fails.
     */
    static class Error {
        private String code;
        private String errorInfo;

        Error(String code, String errorInfo) {
            this.code = code;
            this.errorInfo = errorInfo;
        }

        public String getCode() {
            return code;
        }

        public String getErrorInfo() {
            return errorInfo;
        }
    }
}
