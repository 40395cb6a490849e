/*
 * Places a MessageFlowWidget inside a minimal component group and feeds it two messages. An
 * OpenContext proxy hands out two TextItem instances by component name. The widget's item-name
 * listener maps sender "a" to the text item and "b" to a name that nothing answers for. After the
 * view is attached, measured and laid out at 1080 by 1920, the test reads each bound row. Each
 * TextItem writes its own name and the sender into a TextView, so a row's text shows which
 * component bound which message.
 */
package com.taobao.message.chat.component.messageflow.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.message.chat.R;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.container.common.component.AbsComponent;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.container.common.component.componentizedlist.IComponentizedListItem;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.kit.util.Env;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.Arrays;

import io.reactivex.Observable;

/** The chat page's message list shows each message through the flow item component its name registers, else the degrade item. */
@RunWith(RobolectricTestRunner.class)
public class MessageFlowWidgetTest {
    private static final String TEXT_ITEM = "component.message.flowItem.text";
    private static final String DEGRADE_ITEM = "component.message.flowItem.degrade";

    /**
     * A list item component that shows one TextView per row. getUIView returns null because it
     * draws rows only through its view holders.
     */
    public static class TextItem extends AbsComponent<Object> implements IComponentizedListItem<MessageVO, Object> {
        private final String name;
        /**
         * -1 means no type has been taken yet. The first getItemViewType call allocates one from
         * the helper and later calls reuse it, so every row of one item shares one view type.
         */
        private int type = -1;

        TextItem(String name) {
            this.name = name;
        }

        @NonNull
        @Override
        public String getName() {
            return name;
        }

        @Override
        public int getVersion() {
            return 1;
        }

        @Override
        public View getUIView() {
            return null;
        }

        @Override
        public int getItemViewType(MessageVO vo, @NonNull ItemViewTypeHelper helper) {
            if (type < 0) {
                type = helper.allocateItemType();
            }
            return type;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, MessageVO vo, int position) {
            ((TextView) holder.itemView).setText(name + ":" + vo.senderName);
        }
    }

    /**
     * A minimal parent group for the widget. getChildProps returns null for every child.
     */
    public static class Page extends AbsComponentGroup<Object> {
        @NonNull
        @Override
        public String getName() {
            return "page";
        }

        @Override
        public int getVersion() {
            return 1;
        }

        @Override
        protected Object getChildProps(String componentName, Object parentProps) {
            return null;
        }
    }

    /**
     * Only senderName is set, since that is the one field the items print.
     */
    private static MessageVO message(String sender) {
        MessageVO vo = new MessageVO();
        vo.senderName = sender;
        return vo;
    }

    @Test
    public void messagesAreBoundByTheComponentTheirNameRegisters() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Env.setGlobalAppContext(activity.getApplication());
        TextItem item = new TextItem(TEXT_ITEM);
        TextItem degrade = new TextItem(DEGRADE_ITEM);
        OpenContext open = (OpenContext) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{OpenContext.class},
                (p, m, a) -> {
                    // getContext returns the activity and getParam an empty bundle. Both memory
                    // lookups return the item for either known name and null for anything else.
                    // getComponent emits nothing, so no component arrives by that route.
                    switch (m.getName()) {
                        case "getContext":
                            return activity;
                        case "getParam":
                            return new Bundle();
                        case "pollComponentFromMemory":
                        case "getComponentFromMemory":
                            return TEXT_ITEM.equals(a[0]) ? item : DEGRADE_ITEM.equals(a[0]) ? degrade : null;
                        case "getComponent":
                            return Observable.empty();
                        default:
                            return null;
                    }
                });
        Page page = new Page();
        page.onCreate(new RuntimeContext(open));
        MessageFlowWidget widget = new MessageFlowWidget(page);
        // a message named after no registered component is shown by the degrade item
        widget.setGetItemNameLisenter(vo -> "b".equals(vo.senderName) ? "component.message.flowItem.unknown" : TEXT_ITEM);
        widget.onCreate(new RuntimeContext(open), null);
        widget.setData(Arrays.asList(message("a"), message("b")));
        widget.notifyDataSetChanged();

        View root = widget.getView();
        activity.setContentView(root);
        // Runs work posted to the main looper after the view is attached and before it is
        // measured.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = root.findViewById(R.id.msgflow_recycler);
        // The RecyclerView is measured and laid out by hand at a fixed size so that it creates and
        // binds holders for both positions. Without a layout, findViewHolderForAdapterPosition
        // would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(TEXT_ITEM + ":a", ((TextView) list.findViewHolderForAdapterPosition(0).itemView).getText().toString());
        // Trace: "b" maps to the unknown name, and both lookups for that name return null. The row
        // therefore uses the degrade item and reads "component.message.flowItem.degrade:b".
        assertEquals(DEGRADE_ITEM + ":b", ((TextView) list.findViewHolderForAdapterPosition(1).itemView).getText().toString());
    }
}
