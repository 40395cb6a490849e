/*
 * Contract for a plugin that places a view into a parent from either a typed or a string protocol.
 */
package com.taobao.message.container.common.layout;

import android.view.View;
import android.view.ViewGroup;

public interface MDCLayout<PROTOCOL> extends Cloneable {

  void addView(PROTOCOL protocol, View view, ViewGroup parentView);

  void addView(String protocol, View view, ViewGroup parentView);

  String getStyleType();
}
