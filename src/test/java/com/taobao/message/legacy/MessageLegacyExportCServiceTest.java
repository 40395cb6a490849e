/*
 * Covers two parts of the legacy export. First, a ServiceHubTransformer working from an emptied
 * class pool resolves component names to the legacy component classes. Second, a
 * ComponentConversationItem binds a ConversationViewObject into its row view. For the binding, the
 * test installs a ConfigurableInfoProvider that always answers the default and removes it once
 * binding is done.
 */
package com.taobao.message.legacy;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.message.chat.component.category.view.conversation.ConversationViewObject;
import com.taobao.message.container.common.component.IComponentized;
import com.taobao.message.container.dynamic.ClassPool;
import com.taobao.message.container.dynamic.transform.ServiceHubTransformer;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.provider.ConfigurableInfoProvider;
import com.taobao.message.kit.util.Env;
import com.taobao.message.legacy.category.ComponentCategoryList;
import com.taobao.message.legacy.category.view.conversation.ComponentConversationItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.reactivex.Observable;

@RunWith(RobolectricTestRunner.class)
public class MessageLegacyExportCServiceTest {

    @Test
    public void theHubFindsTheListAndItsRowsShowAConversation() {
        // With an empty class pool, the names come from the export service the manifest declares.
        ClassPool.instance().removeAll();
        // The transformer maps each name an Observable emits to a class; blockingFirst waits for
        // the first mapped value.
        ServiceHubTransformer<IComponentized> hub = new ServiceHubTransformer<>(RuntimeEnvironment.getApplication());
        assertEquals(ComponentCategoryList.class, Observable.just("component.message.category.list").compose(hub).blockingFirst());
        // Uses the item's own NAME constant as the key, so the lookup follows that constant if it
        // changes.
        assertEquals(ComponentConversationItem.class, Observable.just(ComponentConversationItem.NAME).compose(hub).blockingFirst());

        Env.setGlobalAppContext(RuntimeEnvironment.getApplication());
        ConfigManager.getInstance().setConfigurableInfoProvider(new ConfigurableInfoProvider() {
            public void registerConfigUpdateListener(String group, ConfigurableInfoProvider.ConfigurableInfoUpdateListener listener) { }
            // Every config lookup returns the caller's default, so the row is bound with default
            // settings.
            public <T> T getConfig(String group, String key, T defaultValue) { return defaultValue; }
        });
        ComponentConversationItem item = new ComponentConversationItem();
        RecyclerView.ViewHolder holder = item.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        ConversationViewObject row = new ConversationViewObject();
        row.title = "粉丝小王";
        row.content = "主播今晚几点开播？";
        row.unReadNum = 3;
        item.onBindViewHolder(holder, row, 0);
        // Reset right after binding so the stub provider does not reach other tests; the asserts
        // below read only the bound views.
        ConfigManager.getInstance().setConfigurableInfoProvider(null);

        assertEquals("粉丝小王", ((TextView) holder.itemView.findViewById(R.id.msgcenter_router_title)).getText().toString());
        // An unread count of 3 should make the count view visible and show the text "3".
        TextView count = holder.itemView.findViewById(R.id.msgcenter_router_new_count);
        assertEquals(View.VISIBLE, count.getVisibility());
        assertEquals("3", count.getText().toString());
    }
}
