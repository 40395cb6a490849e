/*
 * Supplies the current Activity to code that needs one.
 */
package com.taobao.message.kit.provider;

import android.app.Activity;

public interface ICurrentActivityProvider {
  public Activity getCurrentActivity();
}
