/*
 * Static entry points that send tracking events for one page. Each call builds a new
 * SpeakingEventTracker with the fixed page name and spm root, adds the caller's properties, and
 * sends either a click or an expose event. A null properties map is swapped for an empty one,
 * which addProperties then ignores.
 */
package com.taobao.tixel.himalaya.business.tracking;

import java.util.HashMap;
import java.util.Map;

/**
 * @描述: 事件上报 接口
 */
public class EventTracker {
  static String pageName = "Page_pelrerix_speaking_home";
  static String spmBase = "a21js3.speaking";

  /**
   * Sets no third spm segment, so trackClick("edit", null) reports spm-cnt "a21js3.speaking.edit".
   */
  public static void trackClick(String spmSecond, Map<String, String> properties) {
    if (properties == null) {
      properties = new HashMap<>();
    }

    SpeakingEventTracker eventTracker = SpeakingEventTracker.create();
    eventTracker.setPage(pageName).setSpmFirst(spmBase).setSpmSecond(spmSecond).addProperties(properties);
    eventTracker.sendClickEvent();
  }

  /**
   * Differs from track only in sending an expose event rather than a click.
   */
  public static void trackExpose(String spmSecond, String spmThird, Map<String, String> properties) {
    if (properties == null) {
      properties = new HashMap<>();
    }

    SpeakingEventTracker eventTracker = SpeakingEventTracker.create();
    eventTracker.setPage(pageName).setSpmFirst(spmBase).setSpmSecond(spmSecond)
            .setSpmThird(spmThird).addProperties(properties);
    eventTracker.sendExposeEvent();
  }

  /**
   * A click of the editor: spmThird names the action (edit, delete, apply ...).
   */
  public static void track(String spmSecond, String spmThird, Map<String, String> properties) {
    if (properties == null) {
      properties = new HashMap<>();
    }

    SpeakingEventTracker eventTracker = SpeakingEventTracker.create();
    eventTracker.setPage(pageName).setSpmFirst(spmBase).setSpmSecond(spmSecond)
            .setSpmThird(spmThird).addProperties(properties);
    eventTracker.sendClickEvent();
  }
}
