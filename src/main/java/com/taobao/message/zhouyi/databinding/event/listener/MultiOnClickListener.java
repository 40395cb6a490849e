/*
 * Fans one click out to a set of extra click listeners, then turns that click into an event on the
 * view model's event bus. The clickAction given at construction picks the event type: "onClick"
 * posts a ClickEvent, "openUrl" an OpenURLActionEvent and "userTrack" a UserTrackActionEvent,
 * while any other value posts nothing. Position and item data are read from the BindContext at
 * click time, not when the listener is built.
 */
package com.taobao.message.zhouyi.databinding.event.listener;

import android.view.View;

import com.taobao.message.zhouyi.databinding.event.ClickEvent;
import com.taobao.message.zhouyi.databinding.event.OpenURLActionEvent;
import com.taobao.message.zhouyi.databinding.event.UserTrackActionEvent;
import com.taobao.message.zhouyi.databinding.support.BindContext;
import com.taobao.message.zhouyi.databinding.support.PositionHolder;
import com.taobao.message.zhouyi.databinding.support.ViewModel;
import com.taobao.message.zhouyi.databinding.support.ViewModelPOJO;

import java.util.HashSet;

/**
 * 不同的控件都绑定了多个的 clickAction时使用
 *
 */
public class MultiOnClickListener implements View.OnClickListener {

    /**
     * Because this is a HashSet, a listener added twice runs only once per click, and the order
     * the listeners run in is not fixed.
     */
    HashSet<View.OnClickListener> sourceOnClickListeners = new HashSet<>();

    private String clickAction ;
    private String event;
    private BindContext bindContext;

    public MultiOnClickListener(String clickAction, String event, BindContext bindContext) {
        this.clickAction = clickAction;
        this.event = event;
        this.bindContext = bindContext;
    }

    public void addSourceOnClickListener(View.OnClickListener sourceOnClickListener){
        // Null listeners are dropped, so the loop in onClick never calls through a null.
        if (sourceOnClickListener != null){
            sourceOnClickListeners.add(sourceOnClickListener);
        }
    }

    @Override
    public void onClick(View v) {
        for (View.OnClickListener sourceOnClickListener : sourceOnClickListeners) {
            sourceOnClickListener.onClick(v);
        }

        // With no position holder in the context, these stay null and -1, so the posted event
        // carries position -1 and no item data.
        Object itemData = null;
        int position = -1;
        if (bindContext.position != null){
            position = bindContext.position.get();
            // This casts the bound view model to ViewModel; if its data is a ViewModelPOJO, the
            // wrapped plain object is passed on instead of the wrapper.
            itemData = ((ViewModel)bindContext.iViewModel).getDataModel();
            if (itemData instanceof ViewModelPOJO){
                itemData = ((ViewModelPOJO)itemData).getPojo();
            }
        }

        if (clickAction.equals("onClick")) {
            ClickEvent clickEvent = new ClickEvent(v, event, bindContext.currentXpath, position, itemData);
            bindContext.iViewModel.getEventBus().post(clickEvent);
        } else if (clickAction.equals("openUrl")) {
            // Unlike the other two branches, this one passes the view model itself as the item
            // data, not the itemData read above.
            OpenURLActionEvent openURLActionEvent = new OpenURLActionEvent(v, event, bindContext.currentXpath, position,bindContext.iViewModel);
            bindContext.iViewModel.getEventBus().post(openURLActionEvent);
        }else if (clickAction.equals("userTrack")){
            UserTrackActionEvent userTrackActionEvent = new UserTrackActionEvent(v, event, bindContext.currentXpath, position,itemData);
            bindContext.iViewModel.getEventBus().post(userTrackActionEvent);
        }

    }
}
