/*
 * Adapts category list items to componentized list rows. Each item's componentName picks its
 * component, and rows whose component cannot be created go through degradeItem. Every bind sends
 * an exposure event with the item and its position to the component group.
 */
package com.taobao.message.chat.component.category.view;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.taobao.message.chat.component.category.view.conversation.ConversationViewObject;
import com.taobao.message.container.common.component.BaseComponentGroup;
import com.taobao.message.container.common.component.componentizedlist.ComponentizedListAdapter;
import com.taobao.message.container.common.component.componentizedlist.IComponentizedListItem;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;

public class CategoryListAdapter
        extends ComponentizedListAdapter<ItemViewObject> {

    public static final String TAG = "ConversationListAdapter";

    public CategoryListAdapter(OpenContext openContext, BaseComponentGroup componentGroup) {
        super(openContext, componentGroup);
    }

    @Override
    protected String getItemName(ItemViewObject itemViewObject) {
        return itemViewObject.componentName;
    }

    @NonNull
    @Override
    protected IComponentizedListItem degradeItem(String s, ItemViewObject itemViewObject) {
        // Only ConversationViewObject items get a fallback component; for any other type, item
        // stays null.
        IComponentizedListItem item = null;

        if (itemViewObject instanceof ConversationViewObject) {
            //降级组件
            item = (IComponentizedListItem) mOpenContext.getComponentFromMemory("component.message.category.conversation2");
        }
        // The log message joins the first argument and the item's JSON with a vertical bar.
        String msg = s + "|" + JSON.toJSONString(itemViewObject);
        MessageLog.e(TAG, msg);
        // Debug builds stop with the logged message when no fallback was found; other builds only
        // log it.
        if (Env.isDebug()) {
            if (item == null) {
                throw new RuntimeException(msg);
            }
        }

        return item;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        ItemViewObject item = mData.get(position);
        // This fires on every bind, so a row scrolled back into view reports exposure again;
        // intArg0 carries the adapter position.
        BubbleEvent event = new BubbleEvent<>("event.message.category.item.expose", item);
        event.intArg0 = position;
        mComponentGroup.dispatch(event);
    }
}
