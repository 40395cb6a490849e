// Stand-in for the weex engine's com.taobao.weex.ui.view.IRenderResult: a host view gives back the
// component it shows.
package com.taobao.weex.ui.view;

import com.taobao.weex.ui.component.WXComponent;

public interface IRenderResult<T extends WXComponent> {
    T getComponent();
}
