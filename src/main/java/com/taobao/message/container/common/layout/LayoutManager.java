/*
 * Routes a view into a container through layout plugins kept by style type in one shared instance.
 * Callers first register an MDCLayout under a type. layout() then looks that plugin up and passes
 * it the string layout value, the view and the container.
 */
package com.taobao.message.container.common.layout;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.message.kit.util.MessageLog;

import java.util.HashMap;
import java.util.Map;

public class LayoutManager {
  private static final String TAG = "LayoutManager";
  private Map<String, MDCLayout> mPlugins;

  private LayoutManager() {
    mPlugins = new HashMap<>();
  }

  public static LayoutManager instance() {
    return SingletonHolder.instance;
  }

  /**
   * All four arguments must be non-null and both strings non-empty, otherwise only an error is
   * logged. An unregistered style type also just logs and returns, leaving the container
   * untouched.
   */
  public void layout(ViewGroup container, View view, String styleType, String layoutValue) {
    if(!TextUtils.isEmpty(layoutValue) && !TextUtils.isEmpty(styleType) && container != null && view != null) {
      MDCLayout layoutPlugin = getLayoutPlugin(styleType);
      if(layoutPlugin == null) {
        MessageLog.e("Can't find target MDCLayout!!!");
        return;
      }

      layoutPlugin.addView(layoutValue, view, container);
    } else {
      MessageLog.e(TAG, "MDCLayout param error!!!");
    }
  }

  public void registerLayoutPlugin(String layoutType, MDCLayout plugin) {
    // Registering again under the same type replaces the earlier plugin.
    mPlugins.put(layoutType, plugin);
  }

  @Nullable
  public MDCLayout getLayoutPlugin(String layoutType) {
    return mPlugins.get(layoutType);
  }

  private static class SingletonHolder {
    /**
     * Created once, when the holder class is first loaded by the first instance() call.
     */
    private static LayoutManager instance = new LayoutManager();
  }
}
