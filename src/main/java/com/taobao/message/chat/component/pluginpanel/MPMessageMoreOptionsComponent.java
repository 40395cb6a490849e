/*
 * Builds a horizontal row of four equal-width text items, one for each option key. A tap on an
 * item looks up the message flow component among the parent's children, reads its selected
 * messages, and dispatches a bubble event. The event carries those messages as data and the tapped
 * key in strArg0. The view and the presenter are created lazily, once each, and the bar never
 * re-renders from state.
 */
package com.taobao.message.chat.component.pluginpanel;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.message.chat.R;
import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.component.BaseComponent;
import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.container.common.mvp.BaseState;

/**
 * The bar that replaces the chat input while the message flow is in multi-choice mode: forward one
 * by one, forward merged, delete, save. A tap sends MPEventMsgMoreOptionsItemClick with the item's
 * key and the selected messages, which MPMessageMoreOptionsFeature acts on.
 */
@ExportComponent(name = MPMessageMoreOptionsComponent.NAME, preload = true)
public class MPMessageMoreOptionsComponent extends BaseComponent<Object, BaseState,
        MPMessageMoreOptionsComponent.OptionsView, MPMessageMoreOptionsComponent.OptionsPresenter, Object> {

    /**
     * Used both as the exported component name in the annotation and as the answer of getName.
     */
    public static final String NAME = "component.message.chat.MessageMoreOptions";
    /**
     * Listeners match this name to recognise a tap on an option.
     */
    public static final String EVENT_ITEM_CLICK = "MPEventMsgMoreOptionsItemClick";

    /**
     * KEYS and TITLES are parallel: index i gives an item's key and its label. createView walks
     * KEYS and reads TITLES at the same index, so both arrays must keep the same length and order.
     */
    private static final String[] KEYS = {"forward", "forward_merge", "delete", "save"};
    private static final int[] TITLES = {R.string.mp_chat_more_option_forward, R.string.mp_chat_more_option_forward_merge,
            R.string.mp_chat_more_option_delete, R.string.mp_chat_more_option_save};

    /**
     * The view and presenter are created on first request and reused afterwards, so every call
     * returns the same instance.
     */
    private OptionsView view;
    private OptionsPresenter presenter;

    @Override
    public OptionsView getViewImpl() {
        if (view == null) {
            view = new OptionsView();
        }
        return view;
    }

    @Override
    protected OptionsPresenter getPresenterImpl() {
        if (presenter == null) {
            presenter = new OptionsPresenter();
        }
        return presenter;
    }

    @Override
    protected Object getModelImpl() {
        // The bar keeps no data of its own, so there is no model.
        return null;
    }

    /** Sends the item's key with the message flow's selected messages. */
    void onItemClick(String key) {
        // Without a parent there is no message flow to read the selection from, so the tap does
        // nothing.
        if (getParent() == null) {
            return;
        }
        // The lookup is by component id. ofType passes on only an emission that implements
        // IMessageFlow, and an event is dispatched for each emission that gets through.
        getParent().observeComponentById("DefaultMessageFlowComponent")
                .ofType(MessageFlowContract.IMessageFlow.class)
                .subscribe(messageFlow -> {
                    BubbleEvent<Object> event = new BubbleEvent<>(EVENT_ITEM_CLICK,
                            ((MessageFlowContract.IMessageFlow) messageFlow).getSelectedMessages());
                    // The key says which option was tapped. For example, the third item sends
                    // "delete".
                    event.strArg0 = key;
                    // The event bubbles up from this component to its parents.
                    dispatch(event);
                });
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public int getVersion() {
        return 0;
    }

    public class OptionsView extends BaseReactView<BaseState> {
        @Override
        protected View createView(@NonNull RuntimeContext context, @Nullable ViewGroup parentView) {
            LinearLayout bar = new LinearLayout(context.getContext());
            bar.setOrientation(LinearLayout.HORIZONTAL);
            bar.setBackgroundColor(Color.WHITE);
            // Builds one item for each key, in array order: forward, forward_merge, delete, save.
            for (int i = 0; i < KEYS.length; i++) {
                // Copied into a final local so the click lambda captures this item's key and not
                // the loop index.
                final String key = KEYS[i];
                TextView item = new TextView(context.getContext());
                item.setText(TITLES[i]);
                item.setTextColor(Color.DKGRAY);
                item.setGravity(Gravity.CENTER);
                item.setOnClickListener(v -> onItemClick(key));
                // A width of 0 with weight 1 splits the bar's width evenly, so each of the four
                // items gets a quarter.
                bar.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            return bar;
        }

        /**
         * Nothing to render: the items are fixed once createView builds them.
         */
        @Override
        protected void render(View view, @NonNull BaseState state) {
        }
    }

    public static class OptionsPresenter extends BaseReactPresenter<BaseState> {
        @Override
        public void start() {
        }
    }
}
