/*
 * Turns input-area view callbacks into BubbleEvent objects and hands each one to the BaseReactView
 * given at construction, which does the actual dispatch. Only focus changes and extend-tool
 * selections produce events; the text-watcher and click callbacks are empty.
 */
package com.taobao.message.chat.component.chatinput.view.event;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.taobao.message.chat.component.chatinput.extend.expand.ExtendPageAdapter;
import com.taobao.message.chat.component.chatinput.model.ChatInputItemVO;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.mvp.BaseReactView;

import java.util.HashMap;

public class EventDispatchHelper implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener, ExtendPageAdapter.OnExtendToolselectedListener {
    private BaseReactView eventDispatcher;

    public EventDispatchHelper(BaseReactView eventDispatcher) {
        this.eventDispatcher = eventDispatcher;
    }

    /**
     * Every event built here leaves through this call, so the view passed to the constructor must
     * be non-null before any callback fires.
     */
    private void dispatch(BubbleEvent<?> event) {
        eventDispatcher.dispatch(event);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The focus flag is carried twice, in data under "focus" and in boolArg0, with the view
        // itself as object, so a receiver can read either form.
        BubbleEvent event = new BubbleEvent("event.message.input.focus");
        event.data = new HashMap<>(1);
        event.data.put("focus", hasFocus);
        event.object = v;
        event.boolArg0 = hasFocus;
        dispatch(event);
    }

    @Override
    public void onExtendToolsSelected(int position, ChatInputItemVO object) {
        // The event name is the item's own actionName, so each extend tool raises its own event;
        // position is ignored and boolArg0 is always true for these events.
        BubbleEvent event = new BubbleEvent(object.actionName);
        event.object = object;
        event.boolArg0 = true;
        dispatch(event);
    }
}
