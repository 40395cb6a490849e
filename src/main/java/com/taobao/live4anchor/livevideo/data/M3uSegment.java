/*
 * Holds one playlist segment, a path and a duration in seconds, renders it as an #EXTINF entry,
 * and orders segments by comparing their path strings.
 */
package com.taobao.live4anchor.livevideo.data;

import android.support.annotation.NonNull;

public class M3uSegment implements Comparable {
  private String path;
  private float duration;

  public M3uSegment(String p, float d) {
    path = p;
    duration = d;
  }

  public String getPath() {
    return path;
  }

  public float getDuration() {
    return duration;
  }

  @Override
  public String toString() {
    return path + " (" + duration + "sec)";
  }

  public String toExtInf() {
    return "#EXTINF:" + getDuration() + ",\n" + getPath() + "\n";
  }

  @Override
  public int compareTo(@NonNull Object o) {
    //升序
    return comparePath((M3uSegment) o);
  }

  /**
   * Uses plain String order, so "seg10" sorts before "seg9".
   */
  public int comparePath(@NonNull M3uSegment lhs) {
    return this.path.compareTo(lhs.path);
  }
}
