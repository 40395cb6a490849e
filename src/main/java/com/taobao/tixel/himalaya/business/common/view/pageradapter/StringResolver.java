/*
 * Turns string resource ids into their text through the application context, keeping their order;
 * an empty array gives an empty list.
 */
package com.taobao.tixel.himalaya.business.common.view.pageradapter;

import com.taobao.tixel.himalaya.business.AppContext2;

import java.util.ArrayList;
import java.util.List;

public class StringResolver {

  public static List<String> resolve(int[] stringIds) {
    List<String> titles = new ArrayList<>();
    for (int resId : stringIds) {
      titles.add(AppContext2.getApplication().getString(resId));
    }
    return titles;
  }

}
