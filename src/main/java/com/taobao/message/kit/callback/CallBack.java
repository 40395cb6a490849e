package com.taobao.message.kit.callback;

/**
 * Result callback whose success payload arrives as a single JSON string, while failure carries a
 * string code and message.
 */
public interface CallBack {


    /**
     * 成功返回
     * @param jsonString jsonString
     */
    void onSuccess(String jsonString) ;


    /**
     *
     * @param code code
     * @param message message
     */
    void onFail(String code, String message);
}
