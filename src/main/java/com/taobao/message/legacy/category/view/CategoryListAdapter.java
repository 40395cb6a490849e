/*
 * Adapts conversation category items to componentized list items. It resolves each item's
 * component by its componentName and falls back to a built-in conversation, title or error
 * component when resolution fails. Each bind reports page-load timing once per adapter instance,
 * ends the preload monitor and dispatches an item expose event to the component group.
 */
package com.taobao.message.legacy.category.view;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.taobao.message.chat.component.category.view.ItemViewObject;
import com.taobao.message.chat.util.ObjectUtil;
import com.taobao.message.container.common.component.BaseComponentGroup;
import com.taobao.message.container.common.component.componentizedlist.ComponentizedListAdapter;
import com.taobao.message.container.common.component.componentizedlist.IComponentizedListItem;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.MsgMonitor;
import com.taobao.message.legacy.category.optimization.ConversationPreLoadMonitor;
import com.taobao.message.chat.component.category.view.conversation.ConversationViewObject;
import com.taobao.message.legacy.category.view.title.TitleViewObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class CategoryListAdapter extends ComponentizedListAdapter<ItemViewObject> {
    public static final String TAG = "ConversationListAdapter";
    private AtomicBoolean mFirstLoad = new AtomicBoolean(true);
    public CategoryListAdapter(OpenContext context, BaseComponentGroup componentGroup) {
        super(context, componentGroup);
    }

    @Override
    protected String getItemName(ItemViewObject i) {
        return i.componentName;
    }

    @NonNull
    @Override
    protected IComponentizedListItem degradeItem(String name, ItemViewObject i) {
        IComponentizedListItem component = null;
        if (i instanceof ConversationViewObject) {
            component = (IComponentizedListItem)mOpenContext.getComponentFromMemory("component.message.category.conversation");
        } else if (i instanceof TitleViewObject) {
            component = (IComponentizedListItem)mOpenContext.getComponentFromMemory("component.message.category.title");
        } else {
            component = (IComponentizedListItem)mOpenContext.getComponentFromMemory("component.message.category.error");
        }
        String logContent = name + "|" + JSON.toJSONString(i);
        MessageLog.e(TAG, logContent);
        if(Env.isDebug() && component == null){
            throw new RuntimeException(logContent);
        }
        return component;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The superclass binds the component first, so the stats and expose event below follow a
        // completed bind.
        super.onBindViewHolder(holder, position);
        ItemViewObject item = mData.get(position);
        // getAndSet makes the timing report happen on the first bind only, whatever position that
        // bind is for.
        if(mFirstLoad.getAndSet(false)){
            long startPointTime = ObjectUtil.toLong(item.ext.get("startPointTime"));
            long uiStartTime = ObjectUtil.toLong(item.ext.get("uiStartTime"));
            long currentTime = System.currentTimeMillis();
            // Both timestamps must come from the item's ext map and be positive, otherwise nothing
            // is reported. For example, uiStartTime 1000, startPointTime 800 and a current time of
            // 1450 give uiLoadTime 450 and totalLoadTime 650.
            if(startPointTime > 0 && uiStartTime > 0) {
                Map<String, String> dimensionValues = new HashMap<String, String>();
                dimensionValues.put("type", "0");
                Map<String, Double> measureValues = new HashMap<String, Double>();
                measureValues.put("uiLoadTime", (double)(currentTime - uiStartTime));
                measureValues.put("totalLoadTime", (double)(currentTime - startPointTime));
                measureValues.put("loadSize", (double)(getData().size()));
                MsgMonitor.commitStat("messageBox", "MainPageLoad", dimensionValues, measureValues);
            }
        }
        // Called on every bind, not only the first.
        ConversationPreLoadMonitor.getInstance().end();
        final BubbleEvent itemExposeEvent = new BubbleEvent("event.message.category.item.expose", item);
        // The position travels in intArg0 so listeners in the component group know which row was
        // exposed.
        itemExposeEvent.intArg0 = position;
        mComponentGroup.dispatch(itemExposeEvent);
    }
}
