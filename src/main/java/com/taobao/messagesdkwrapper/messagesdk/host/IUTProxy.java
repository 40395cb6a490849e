package com.taobao.messagesdkwrapper.messagesdk.host;

import android.support.annotation.Keep;

import java.util.List;
import java.util.Map;

/**
 * Every call is addressed by page and arg1; commitStat's ngs carries dimension values and args
 * numeric measures, matching the names passed to registerStat.
 */
@Keep
public interface IUTProxy {

    /***
     * 埋点注册
     */
	void registerStat(String page, String arg1, List<String> dimensions, List<String> measures);

    /***
     * 成功埋点
     * @param args key-value值
     */
	void commitSuccess(String page, String arg1, Map<String, String> args);

    /***
     * 失败埋点
     * @param args key-value值
     * @param errorCode 错误码
     * @param errorMsg 错误信息
     */	
	void commitFail(String page, String arg1, int errorCode, String errorMsg, Map<String, String> args);

    /***
     * 统计埋点（数值）
     * @param v 数值
     * @param args key-value值
     */
	void commitCount(String page, String arg1, int v, Map<String, String> args);

    /***
     * 统计埋点
     * @param ngs 维度
     * @param args 度量
     */
	void commitStat(String page, String arg1, Map<String, String> ngs, Map<String, Double> args);
}
