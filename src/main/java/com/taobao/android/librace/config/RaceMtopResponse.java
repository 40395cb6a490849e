package com.taobao.android.librace.config;

import com.alibaba.fastjson.JSONObject;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 请求返回参数
 */

public class RaceMtopResponse implements IMTOPDataObject {
  /**
   * Filled only by RaceMtopNetworkRequest.buildResponse. data stays null when the body has none.
   */
  public int httpCode;    // http 请求返回值，200为可用请求
  public String errorCode; //Mtop网关返回错误码
  public String errorMsg;  //Mtop 网关返回错误信息
  public JSONObject data;  //Mtop 网关返回请求数据
}
