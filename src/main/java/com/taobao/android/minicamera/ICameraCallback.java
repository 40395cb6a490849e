package com.taobao.android.minicamera;

/**
 * 处理Camera的返回结果
 */
public interface ICameraCallback {
  /**
   * 扫描成功之后的返回结果
   */
  void scanSuccess(Object data);

  /**
   * 用户没有扫描，关闭当前页面扫描页面
   */
  void onStop(Object data);

  /**
   * 扫描或者处理过程中发生异常的返回
   */
  void onError(Object data);
}
