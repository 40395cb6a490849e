/*
 * Turns raw response bytes into an instance of a requested class with fastjson, returning null
 * instead of failing.
 */
package com.taobao.message.zhouyi.mvvm.service;

import android.support.annotation.Keep;

import com.alibaba.fastjson.JSON;
import com.taobao.message.zhouyi.mvvm.support.net.ResponseDataParser;
import com.taobao.tao.log.TLog;

@Keep
public class ZyNetResponseDataParser implements ResponseDataParser {
  private static final String TAG = ZyNetResponseDataParser.class.getSimpleName();
  /**
   * A single, eagerly created instance; the private constructor leaves instance() as the only way
   * to get it.
   */
  private static ZyNetResponseDataParser instance = new ZyNetResponseDataParser();

  private ZyNetResponseDataParser() {

  }

  public static ZyNetResponseDataParser instance(){
    return instance;
  }

  @Override public Object syncPaser(byte[] bytedata, Class ouputClass) {
    return jsonToOutputDO(bytedata, ouputClass);
  }

  /**
   * 将JSON数据转换为输出对象
   *
   * @param jsondata : 对应JSON字符串
   * @param outClass : 范型Data的原类
   * @return 解析结果，失败时为null
   */
  private Object jsonToOutputDO(byte[] jsondata, Class<?> outClass) {
    Object outDo = null;// 输出对象

    // A null class, null bytes or an empty array is logged and yields null without calling
    // fastjson.
    if (outClass == null || jsondata == null || jsondata.length == 0) {
      TLog.loge(TAG, "[jsonToOutputDO]outClass is null or jsondata is blank");
      return outDo;
    }

    // Any Throwable from parsing is logged with the target class name and swallowed, so callers
    // see null.
    try {
      outDo = JSON.parseObject(jsondata, outClass);// FastJson
    } catch (Throwable e) {
      TLog.loge(TAG, "[jsonToOutputDO]invoke JSON.parseObject error --- Class=" + outClass.getName(), e);
      // 这里将异常吞掉
    }
    return outDo;
  }

}
