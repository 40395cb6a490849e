/*
 * Touch interaction event for the engine, keyed by touch id, with action type and coordinates.
 */
package com.taobao.android.librace.platform;

import android.support.annotation.Keep;

/**
 * ARC互动事件回调的数据结构。
 */
@Keep
public class RaceTouchEvent {
  public long touchId = 0;        // 触摸事件的追踪id
  public int actionType = 0;      // 按下，抬起等
  public float x = 0.0F;          // 互动事件的x坐标
  public float y = 0.0F;          // 互动事件的y坐标
}
