/*
 * Weex link component that, once its host view exists, adds a click listener handing itself to an
 * SdkLog built from the instance's root component. It then runs the inherited host-view setup.
 */
package com.alibaba.aliweex.adapter.component;

import com.alibaba.aliweex.plugin.SdkLog;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXA;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.ui.view.WXFrameLayout;

public class WXExtA extends WXA {

  public WXExtA(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
    super(instance, parent, basicComponentData);
  }

  @Override
  protected void onHostViewInitialized(WXFrameLayout host) {
    // The listener is added before the base class initializes the host.
    addClickListener(new WXComponent.OnClickListener() {
      @Override
      public void onHostViewClick() {
        (new SdkLog(getInstance().getRootComponent())).handleClick(WXExtA.this);
      }
    });

    super.onHostViewInitialized(host);
  }
}
