/*
 * Declares the callbacks a unit-center message handler implements: creating and binding a
 * UnitCenterHolder, setting the item view type for a message at a position with its bizType, and a
 * mount/unmount lifecycle.
 */
package com.taobao.message.chat.component.messageflow.view.extend.unitcenter.handler;

import android.support.annotation.NonNull;

import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.view.MessageView;
import com.taobao.message.chat.component.messageflow.view.extend.unitcenter.UnitCenterMessageView;
import com.taobao.message.container.common.component.componentizedlist.IComponentizedListItem;
import com.taobao.unit.center.templatesync.ITemplateSyncService;
import com.taobao.unit.center.templatesync.unitcenter.IUnitCenterService;

import java.util.Map;
import java.util.Set;

/**
 * Desc: MC动态化回调接口
 */
public interface IUnitMessageHandler {

    public void onCreateContentHolder(UnitCenterMessageView.UnitCenterHolder holder, int viewType);
    public void onBindContentHolder(UnitCenterMessageView.UnitCenterHolder holder, MessageVO<Object> message, int position, String bizType);
    public void handleItemViewType(MessageVO<Object> message, @NonNull IComponentizedListItem.ItemViewTypeHelper helper, int position, String bizType);
    /**
     * On mount the handler receives the view, its props and contract interface, the unit-center
     * and template-sync services, three integer sets of view, holder and layout types and a
     * bizType-to-integer map, so state is held in caches supplied by the caller.
     */
    public void componentWillMount(MessageView messageView,
                                   MessageFlowContract.Props props,
                                   MessageFlowContract.Interface ctInterface,
                                   IUnitCenterService unitCenterService,
                                   ITemplateSyncService templateSyncService, Set<Integer> viewTypeCache, Set<Integer> holderTypeCache, Set<Integer> layOutTypeCache, Map<String, Integer> bizTypeCache);
    /**
     * Takes no arguments, so anything kept from componentWillMount must be held by the
     * implementation itself.
     */
    public void componentWillUnmount();

}
