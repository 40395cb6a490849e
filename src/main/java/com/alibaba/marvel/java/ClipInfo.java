package com.alibaba.marvel.java;

import android.support.annotation.Keep;

/**
 * 一段剪辑片断数据
 */
@Keep public class ClipInfo {
  /**
   * 片断的路径
   */
  public String path;
  /**
   * 片断在片断队列中起始时间
   */
  public long time;
  /**
   * 片断在视频源中起始时间
   */
  public long sourceStartTime;
  /**
   * 片断在视频源中结束时间
   */
  public long sourceStopTime;
  /**
   * 片断剪辑类型
   */
  public int clipType;
}
