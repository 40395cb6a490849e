// Stand-in for the weex engine's com.taobao.weex.ui.view.IRenderStatus: a host view is handed the
// component it shows.
package com.taobao.weex.ui.view;

import com.taobao.weex.ui.component.WXComponent;

public interface IRenderStatus<T extends WXComponent> {
    void holdComponent(T component);
}
