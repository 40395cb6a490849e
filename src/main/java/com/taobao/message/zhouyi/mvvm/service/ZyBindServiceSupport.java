/*
 * Implements BindService by forwarding each bind overload, for an Activity, a support Fragment or
 * a BindContext, to the shared BindSupport instance and returning the View it produces.
 */
package com.taobao.message.zhouyi.mvvm.service;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import com.taobao.message.zhouyi.databinding.IViewModel;
import com.taobao.message.zhouyi.databinding.support.BindContext;
import com.taobao.message.zhouyi.databinding.support.BindSupport;
import com.taobao.message.zhouyi.mvvm.shell.ZyLazyInitService;
import com.taobao.message.zhouyi.mvvm.support.bind.BindBridge;
import com.taobao.message.zhouyi.mvvm.support.bind.BindService;

public class ZyBindServiceSupport extends ZyLazyInitService implements BindService {

  @Override
  public View bind(Activity activity, int layoutId, IViewModel viewModel) {
    // BindBridge.ensureInit() runs before every delegation, so whichever overload is called first
    // triggers it.
    BindBridge.ensureInit();
    return BindSupport.instance().bind(activity, layoutId, viewModel);
  }

  @Override
  public View bind(Fragment fragment, int layoutId, IViewModel viewModel) {
    BindBridge.ensureInit();
    return BindSupport.instance().bind(fragment, layoutId, viewModel);
  }

  @Override
  public View bind(BindContext context, int layoutId, IViewModel viewModel) {
    BindBridge.ensureInit();
    return BindSupport.instance().bind(context, layoutId, viewModel);
  }

  /**
   * The lifecycle hooks inherited from ZyLazyInitService are empty, and this class holds no state
   * for binding to manage.
   */
  @Override
  public void init(Context context) {

  }

  @Override
  public void doLazyInit() {

  }

  @Override
  public void resume() {

  }

  @Override
  public void stop() {

  }

  @Override
  public void destory() {

  }
}
