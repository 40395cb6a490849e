// Stand-in for the weex engine's list component (com.taobao.weex.ui.component.list.WXListComponent).
package com.taobao.weex.ui.component.list;

import android.view.ViewGroup;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXVContainer;

/**
 * Shows no rows, unlike the weex list, which uses a RecyclerView.
 */
public class WXListComponent extends WXVContainer<ViewGroup> {
    public WXListComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData data) {
        super(instance, parent, data);
    }
}
