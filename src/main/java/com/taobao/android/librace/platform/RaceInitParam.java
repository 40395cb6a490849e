/*
 * Settings passed when the engine is initialized, including a withContext flag and resource
 * directory.
 */
package com.taobao.android.librace.platform;

import android.support.annotation.Keep;

/**
 * 初始化引擎参数的数据结构。
 */
@Keep
public class RaceInitParam {
  public boolean withContext;
  public String resDir;             // 资源路径
  public String bizLine;            // 业务线标签
  public String bizScene;           // 场景标签
  public boolean toScreen;          // 渲染画面直接上屏
}
