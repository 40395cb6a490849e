package com.taobao.android.dinamicx.log;

/**
 * 远程调试log
 */
public interface IDXRemoteDebugLog {
    /**
     * logi
     * @param tag tag
     * @param typeTitle typeTitle
     * @param infoJson 日志信息对应的json
     */
    void logi(String tag, String typeTitle, String infoJson);

    /**
     * loge
     * @param tag tag
     * @param typeTitle typeTitle
     * @param infoJson  日志信息对应的json
     */
    void loge(String tag, String typeTitle, String infoJson);
}
